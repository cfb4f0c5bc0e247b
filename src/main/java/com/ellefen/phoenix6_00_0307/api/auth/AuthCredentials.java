/*
 * Holds one connection's authentication inputs and results in mutable fields that all start as
 * null. Several char arrays are package-private.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;

public class AuthCredentials {
    public String userName = null;
    public String password = null;
    public char[] passwordChars = null;
    char[] secret = null;
    public char[] token = null;
    public char[] tokenSecret = null;
    public ApiResponse connectionInfo = null;
    char[] key = null;
    char[] salt = null;
}
