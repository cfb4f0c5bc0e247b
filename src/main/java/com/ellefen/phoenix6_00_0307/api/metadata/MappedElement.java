package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Base for mapping entries. Carries a mapped name alongside whatever native name the subclass
 * keeps.
 */
public abstract class MappedElement implements MapTags {

	protected String mappedName;

	public MappedElement() {
	}

	public String getMappedName() {
		return mappedName;
	}

	public void setMappedName(final String mappedName) {
		this.mappedName = mappedName;
	}

	/**
	 * Returns true if the current reader event is a start element with the given tag name.
	 */
	protected static boolean isStartElement(final XMLStreamReader reader, final String tag) {
		// Check the event type first, because StAX getLocalName throws IllegalStateException on
		// unnamed events such as character data.
		if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
			return reader.getLocalName().equals(tag);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns true if the current reader event is a start element matching
	 * one of the given tag names.
	 */
	protected static boolean isStartElementOf(final XMLStreamReader reader, final String... tags) {
		// An empty tags list always yields false.
		if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
			final String localName = reader.getLocalName();
			
			for (String tag : tags) {
				if (localName.equals(tag)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
}
