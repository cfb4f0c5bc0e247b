/*
 * Bundles what accessor methods may read: a session, a DOM document or a StAX reader, plus a
 * logger from SforceErrorMapper.getLogger(). Each constructor sets only the fields it takes and
 * leaves the others null, so a method must get a context built with the field it uses.
 */
package com.ellefen.jdbc.sforce.adapter;

import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;

/** Carriage for adapter methods. */
public class AccessorContext {
	/**
	 * Shared context whose session, document and reader are all null.
	 */
	public static final AccessorContext EMPTY = new AccessorContext();

	final Document document;
	final SforceSession session;
	final XMLStreamReader reader;
	final com.ellefen.phoenix6_00_0307.api.core.LogBuilder logger = SforceErrorMapper.getLogger();

	private AccessorContext() {
		session = null;
		document = null;
		reader = null;
	}

	public AccessorContext(final SforceSession session) {
		this.session = session;
		this.document = null;
		this.reader = null;
	}

	public AccessorContext(final SforceSession session, final Document document) {
		this.session = session;
		this.document = document;
		this.reader = null;
	}

	public AccessorContext(final XMLStreamReader reader) {
		this.session = null;
		this.document = null;
		this.reader = reader;
	}
}
