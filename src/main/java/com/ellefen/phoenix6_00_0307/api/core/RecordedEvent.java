package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;

/**
 * One REST call as recorded by a connection with recordrestevents set: the request line, the
 * response status, the time it took, the row range it asked for and what came back.
 */
public class RecordedEvent {
    private final String tag;
    private final String method;
    private final String uri;
    private final int statusCode;
    private final long waitTime;
    private final int start;
    private final int end;
    private final int requestIndex;
    private ResultFormat format = null;
    private int contentLength = 0;
    private int rowCount = 0;
    private IOException error = null;

    /**
     * A null response, as after a refused connection, is recorded with status -1. A request index
     * of -1 marks a call made without a QueryRequest.
     */
    public RecordedEvent(String tag, HttpRequestBase request, HttpResponse response, long waitTime,
            int start, int end, int requestIndex) {
        this.tag = tag;
        this.method = request.getMethod();
        this.uri = request.getURI().toString();
        this.statusCode = (response == null) ? -1 : response.getStatusLine().getStatusCode();
        this.waitTime = waitTime;
        this.start = start;
        this.end = end;
        this.requestIndex = requestIndex;
    }

    public void setFormat(ResultFormat format) {
        this.format = format;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setError(IOException error) {
        this.error = error;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(tag).append("] ").append(method).append(' ').append(uri);
        sb.append(" [status=").append(statusCode).append("][time=").append(waitTime).append("ms]");
        sb.append("[range=").append(start).append('-').append(end).append("][request=").append(requestIndex).append(']');
        sb.append("[format=").append(format).append("][length=").append(contentLength);
        sb.append("][rows=").append(rowCount).append(']');
        if (error != null) {
            sb.append("[error=").append(error).append(']');
        }
        return sb.toString();
    }
}
