/*
 * Represents a user entry parsed from XML: a name, an optional default schema, and the credentials
 * found in UseSchema child elements. read fills these in one pass and logs them at FINE level.
 * getDefaultSchema falls back to the first credential when no default attribute was given.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class MetaUser extends MetadataNode {

	static String revision = "$Revision: #1 $";

	/**
	 * Null until read or setCredentials runs, so the count, lookup and default methods need one of
	 * those first.
	 */
	private SchemaCredential[]		credentials;
	private String		defaultSchema;

	final void read(final MetaDatabase database, final XMLStreamReader reader) throws XMLStreamException {

		super.name		 =	reader.getAttributeValue(null, "name");
		defaultSchema	 =	reader.getAttributeValue(null, "defaultSchema");

		// Log fields are built only when FINE logging is enabled.
		if (database.log.isFine()) {
			database.log.clear();
			database.log.addField("name", (Object) super.name);
			database.log.addField("defaultSchemaName", (Object) defaultSchema);
			database.log.log(Level.FINE, "MetaUser.initialize");
		}

		ArrayList<SchemaCredential> 	tmpCredentials	= new ArrayList<SchemaCredential>();
		SchemaCredential 				credential;

		
		int event = reader.next();

		// Stops at the first END_ELEMENT returned, which is this element's own end tag only if
		// each credential.read returns positioned on its UseSchema end tag.
		while (event != XMLStreamConstants.END_ELEMENT) {

			switch (event) {
			case XMLStreamConstants.START_ELEMENT:

				requireElement(reader, "UseSchema");
				credential	= new SchemaCredential();
				credential.read(reader);
				tmpCredentials.add(credential);
				break;

			default:
				break;
			}

			event = reader.next();
		}

		credentials	= new SchemaCredential[tmpCredentials.size()];
		tmpCredentials.toArray(credentials);
	}

	public SchemaCredential[] getCredentials() {
		return credentials;
	}

	public void setCredentials(SchemaCredential[] credentials) {
		this.credentials = credentials;
	}

	public int getCredentialCount() {
		return credentials.length;
	}

	public SchemaCredential getCredential(final int index) {
		return credentials[index];
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public String getDefaultSchema() {
		if (defaultSchema != null) {
			return defaultSchema;
		}

		// With no defaultSchema attribute and credentials A then B, the result is A's text.
		if (credentials.length > 0) {
			return credentials[0].getText();
		}
		return null;
	}
}
