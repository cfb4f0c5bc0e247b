/*
 * Supplies OAuth credentials obtained outside the token endpoint calls, returned by fetchTokens as
 * AuthCredentials.
 */
package com.ellefen.phoenix6_00_0307.api.auth;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.io.IOException;

public interface TokenSource {
  AuthCredentials fetchTokens() throws PhoenixException, IOException;
  String getSource();
}
