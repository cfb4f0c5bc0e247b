/*
 * Adds to AuthHandler the two interactive steps of a code flow: building the user's authorization
 * URL and reading back the code or error.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

import java.io.Reader;
import java.net.URI;

public interface OAuthFlow extends AuthHandler {
  URI buildAuthorizationUrl(RestConnection connection, String redirectUri);
  void parseAuthResponse(URI uri, Reader userInput, AuthCredentials creds) throws PhoenixException;
}
