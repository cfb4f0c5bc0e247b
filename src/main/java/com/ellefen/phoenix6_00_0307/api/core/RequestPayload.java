/*
 * Mutable holder for a request's URL, method, entity body, a text string and a completion flag,
 * with plain getters and setters and no checks; fields stay null or false until set.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.HttpEntity;

public class RequestPayload {

	private String text;
	private boolean complete;
	private String url;
	private String method;
	private HttpEntity body;
	
	public HttpEntity getBody() {
		return body;
	}

	public void setBody(HttpEntity body) {
		this.body = body;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}	
}
