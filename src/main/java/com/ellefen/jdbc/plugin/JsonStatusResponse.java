/*
 * An HTTP status line that also carries the response body parsed as JSON.
 */
package com.ellefen.jdbc.plugin;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.http.StatusLine;

public interface JsonStatusResponse extends StatusLine{
    JsonNode getJsonBody();
}
