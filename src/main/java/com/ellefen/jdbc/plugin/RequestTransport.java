/*
 * Sends HTTP requests that return JSON status responses, and pulls tokens out of response bodies.
 */
package com.ellefen.jdbc.plugin;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestTransport {
    String extractToken(String responseBody);
    JsonStatusResponse sendRequest(HttpRequestBase request);
}
