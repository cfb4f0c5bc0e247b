package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * The HTTP content encoding of a response body, which decode undoes when the body is read.
 */
public enum ContentEncoding {
    IDENTITY,
    GZIP,
    DEFLATE;

    /**
     * Reads the Content-Encoding header: "gzip" and "x-gzip" give GZIP, "deflate" gives DEFLATE.
     * A missing header, or any other value, gives IDENTITY.
     */
    public static ContentEncoding fromResponse(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Encoding");
        if (header == null || header.getValue() == null) {
            return IDENTITY;
        }
        String value = header.getValue().trim().toLowerCase();
        if (value.equals("gzip") || value.equals("x-gzip")) {
            return GZIP;
        }
        if (value.equals("deflate")) {
            return DEFLATE;
        }
        return IDENTITY;
    }

    /**
     * Wraps the encoded stream in one that returns the decoded bytes. IDENTITY returns the stream
     * itself.
     */
    public InputStream decode(InputStream in) throws IOException {
        switch (this) {
            case GZIP:
                return new GZIPInputStream(in);
            case DEFLATE:
                return new InflaterInputStream(in);
            default:
                return in;
        }
    }
}
