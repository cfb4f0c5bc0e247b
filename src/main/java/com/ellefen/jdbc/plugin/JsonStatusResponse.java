package com.ellefen.jdbc.plugin;

import com.ellefen.externals.com.fasterxml.jackson_2_6_6.databind.JsonNode;
import com.ellefen.externals.org.apache.http_4_4_5.StatusLine;

/**
 * A status line that also carries the response body parsed as JSON.
 */
public interface JsonStatusResponse extends StatusLine{
    JsonNode getJsonBody();
}
