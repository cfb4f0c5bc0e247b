/*
 * Lists the formats a result can be returned in. Each STREAM_ constant is marked streaming and
 * points to its plain base format.
 */
package com.ellefen.phoenix6_00_0307.api.core;

/**
 * The format of returned data. Streaming formats refer to their base format.
 */
public enum ResultFormat {

    AUTO,
    MAP,
    CSV,
    STREAM_CSV(true, CSV),
    TEXT,
    STREAM_TEXT(true, TEXT),
    LINES,
    HTML,
    XML,
    STREAM_XML(true, XML),
    JSON,
    STREAM_JSON(true, JSON),
    YAML,
    PROTOBUF,
    STREAM_PROTOBUF(true, PROTOBUF),
    ERROR,
    EMPTY;

    private boolean streaming = false;
    private ResultFormat base = null;
    
    /**
     * Makes a plain format its own base, so getBase never returns null.
     */
    ResultFormat() {
    	this.base = this;
    }
    
    /**
     * For example, STREAM_CSV reports getStreaming() true and getBase() CSV.
     */
    ResultFormat(boolean streaming, ResultFormat base) {
    	this.streaming = streaming;
    	this.base = base;
    }
    
    public boolean getStreaming() {
    	return this.streaming;
    }
    
    public ResultFormat getBase() {
    	return this.base;
    }
    
}
