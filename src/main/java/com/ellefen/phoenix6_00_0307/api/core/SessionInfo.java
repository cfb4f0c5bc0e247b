package com.ellefen.phoenix6_00_0307.api.core;

/**
 * The HTTP method of a request template. UriTemplate recognises these names as the optional
 * first word of a template; GET is the default.
 */
public enum SessionInfo {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE
}
