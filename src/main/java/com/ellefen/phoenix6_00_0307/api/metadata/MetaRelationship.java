package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * An abstract object describing relationships within an information object.
 */

public abstract class MetaRelationship extends MetadataNode {

	static String revision = "$Revision: #1 $";

	protected FieldContainer owner;

	// Key fields as used by this object
	protected final MetaColumn[] keyFields;

	protected boolean canNavigate = true;

	/**
	 * keyCount fixes the number of key fields for the relationship's lifetime.
	 */
	protected MetaRelationship(final FieldContainer owner, final int keyCount) {
		this.owner = owner;
		keyFields = new MetaColumn[keyCount];
	}

	protected void readRelationship(final XMLStreamReader xsr)
			throws XMLStreamException {

		name = xsr.getAttributeValue(null, "name");

		// canNavigate defaults to true and is written only when false.
		canNavigate = readBooleanAttribute(xsr, null, "canNavigate", true);
	}

	void writeRelationship(final XMLStreamWriter xsw) throws XMLStreamException {
		xsw.writeAttribute("name", name);
		if (canNavigate == false) {
			xsw.writeAttribute("canNavigate", "false");
		}

		// keyParts is omitted for a single key, matching the default of 1 in the readers. A
		// relationship with 0 keys also omits it and would read back with 1.
		if (keyFields.length > 1) {
			xsw.writeAttribute("keyParts", Integer.toString(keyFields.length));
		}

		// Subclass hook. Subclasses add more attributes after this call, so only attributes may be
		// written here.
		writeExtra(xsw);
	}

	protected void writeExtra(XMLStreamWriter xsw) throws XMLStreamException {
	}

	/**
	 * Get the MetaObject instance for this relationship.
	 * 
	 * @return The MetaObject owner of this relationship.
	 */
	public MetaObject getObject() {
		return owner.getOwner();
	}

	public FieldContainer getOwner() {
		return owner;
	}

	/**
	 * The first key field of this relationship.
	 * 
	 * @return The first key field.
	 */
	public MetaColumn getFirstKeyField() {
		// Throws ArrayIndexOutOfBoundsException for a relationship with no keys.
		return keyFields[0];
	}

	/**
	 * Given a key field index, get the MetaColumn representing the given key.
	 * 
	 * @param keyIndex
	 *            The index of the key.
	 * @return The key field
	 */
	public MetaColumn getKeyField(final int keyIndex) {
		return keyFields[keyIndex];
	}

	/**
	 * The number of key fields associated with this relationship.
	 * 
	 * @return The count of key fields
	 */
	public int getKeyCount() {
		return keyFields.length;
	}

	/**
	 * Set the key field for an index.
	 * 
	 * @param keyIndex
	 * @param field
	 */
	public void setKeyField(int keyIndex, DatabaseElement field) {
		// field must be a MetaColumn or the cast throws ClassCastException.
		keyFields[keyIndex] = (MetaColumn) field;
	}

	/**
	 * Determine if this relationship can be navigated.
	 * 
	 * @return True if the relationship can be traversed.
	 */
	public boolean isCanNavigate() {
		return canNavigate;
	}

	public void setCanNavigate(final boolean navigate) {
		canNavigate = navigate;
	}
}
