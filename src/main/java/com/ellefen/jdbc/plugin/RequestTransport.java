package com.ellefen.jdbc.plugin;

import com.ellefen.externals.org.apache.http_4_5_2.client.methods.HttpRequestBase;

/**
 * Sends HTTP requests and extracts a token from a response body.
 */
public interface RequestTransport {
    String extractToken(String responseBody);
    JsonStatusResponse sendRequest(HttpRequestBase request);
}
