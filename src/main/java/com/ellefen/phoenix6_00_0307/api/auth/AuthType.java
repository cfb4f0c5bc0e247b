package com.ellefen.phoenix6_00_0307.api.auth;

/**
 * The kind of authentication an AuthHandler performs.
 */
public enum AuthType {
    None,
    OAuth20
}
