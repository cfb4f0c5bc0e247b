/*
 * Holds a named credential, an optional password read from a Password child element, and a mode
 * that defaults to clear when the mode attribute is absent. getPassword returns the stored
 * password. A non-empty password in any mode other than clear is passed through
 * Preconditions.requireUnchecked with a false condition.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SchemaCredential extends MetadataNode {

	static String revision = "$Revision: #1 $";
	static final String		clearMode	= "clear";
	static final String		encryptMode	= "ecrypt";

	private String	password;
	private String	mode;

	final void read(final XMLStreamReader reader) throws XMLStreamException {
		super.name	 = reader.getAttributeValue(null, "name");
		mode		 = reader.getAttributeValue(null, "mode");

		if (mode == null) {
			mode = clearMode;
		}

		int event = reader.next();
		while (event != XMLStreamConstants.END_ELEMENT) {

			switch (event) {
			case XMLStreamConstants.START_ELEMENT:
				requireElement(reader, "Password");
				password = readElementText(reader);
				break;

			default:
				break;
			}
			event = reader.next();
		}
	}

	public String getPassword(final String key) throws com.ellefen.phoenix6_00_0307.sql.SqlException {
		// Null or empty passwords are returned without checking the mode.
		if (password != null && password.length() != 0) {

			if (!mode.equals(clearMode)) {
				// Only clear text is supported
				com.ellefen.phoenix6_00_0307.api.Preconditions.requireUnchecked(false, "need encryption");
			}
		}

		return password;
	}
}
