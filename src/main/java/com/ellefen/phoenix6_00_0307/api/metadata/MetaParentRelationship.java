package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

/**
 * An object contains one or more (non-parent or primary) key relationships
 * which describe the key fields in this object used to access fields in a
 * parent object or primary key.
 */

public class MetaParentRelationship extends MetaRelationship {

	static String revision = "$Revision: #2 $";

	private FieldContainer owner;
	private final MetaColumn[] keyFields;

	// Name of the parent object
	protected String parentObject;
	// The parent object owner package.
	protected String parentPackage;
	// If non-null: path to the nested field within the parent object
	protected MetaPath parentComplex;
	// Paths to the parent key fields
	protected final MetaPath[] parentKeyPaths;

	protected boolean enforced;

	/**
	 * Both arrays are sized by the key count. A KeyPart beyond that count throws
	 * ArrayIndexOutOfBoundsException in readKeyPart.
	 */
	public MetaParentRelationship(final MetaObject parent, final int keyFields) {
		super(parent, keyFields);

		parentKeyPaths = new MetaPath[keyFields];
		this.keyFields = new MetaColumn[keyFields];
	}

	@Override
	protected void readRelationship(final XMLStreamReader xsr)
			throws XMLStreamException {
		super.readRelationship(xsr);
		// Parent attributes.
		parentComplex = MetaPath.fromString(xsr.getAttributeValue(null,
				"parentComplex"));
		parentObject = MetaPath.unescape(xsr
				.getAttributeValue(null, "parentObject"));
		parentPackage = MetaPath.unescape(xsr.getAttributeValue(null,
				"parentPackage"));
		
		int index = 0;
		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {
				// Throws XMLStreamException on any element other than KeyPart.
				xsr.require(XMLStreamConstants.START_ELEMENT, null, "KeyPart");
				// Key parts fill the arrays in document order.
				readKeyPart(xsr, index++);
			}

			type = xsr.next();
		}
	}

	protected void readKeyPart(final XMLStreamReader xsr, final int idx)
			throws XMLStreamException {
		final MetaPath path = MetaPath.fromString(xsr
				.getAttributeValue(null, "path"));

		final MetaPath parentKeyPath = MetaPath.fromString(xsr
				.getAttributeValue(null, "parentKeyPath"));

		super.keyFields[idx] = (MetaColumn) path.resolve(super.owner.getOwner(),
				false);
		parentKeyPaths[idx] = parentKeyPath;

		// Advances to the next END_ELEMENT. writeRelationship emits KeyPart as an empty element,
		// so that is its own end tag.
		int type = xsr.getEventType();
		while (type != XMLStreamConstants.END_ELEMENT) {
			type = xsr.next();
		}
	}

	@Override
	final void writeRelationship(final XMLStreamWriter xsw)
			throws XMLStreamException {
		xsw.writeStartElement("Parent");

		super.writeRelationship(xsw);

		// The parent name and package are taken from the resolved owner, not the stored strings,
		// so owner must be resolved or set before writing.
		xsw.writeAttribute("parentObject", MetaPath.escape(owner.getOwner().name));

		if (owner instanceof NestedField) {
			xsw.writeAttribute("parentComplex", ((NestedField) owner).path.serialize());
		}

		// The parent package might not be the same as the child package.
		xsw.writeAttribute("parentPackage", MetaPath.escape(owner.getOwner()
				.getPackage().name));

		// Every key field must have a path, assigned in resolveRelationships, and every
		// parentKeyPaths entry must be non-null.
		for (int i = 0; i < super.keyFields.length; i++) {
			xsw.writeEmptyElement("KeyPart");
			xsw.writeAttribute("path", super.keyFields[i].path.serialize());
			xsw.writeAttribute("parentKeyPath", parentKeyPaths[i].serialize());
		}

		xsw.writeEndElement();
	}

	public NestedField getComplex() {
		return owner instanceof NestedField ? (NestedField) owner : null;
	}

	/**
	 * Gets the parent MetaObject instance.
	 * 
	 * @return The parent MetaObject.
	 */
	public MetaObject getParentObject() {
		return owner.getOwner();
	}

	/**
	 * Get the package that owns the parent MetaObject.
	 * 
	 * @return The MetaPackage object.
	 */

	public MetaPackage getParentPackage() {
		return owner.getOwner().metaPackage;
	}

	/**
	 * Get the first parent key field.
	 * 
	 * @return The key field instance
	 */
	public MetaColumn getFirstKeyField2() {
		return keyFields[0];
	}

	public MetaColumn getKeyField2(final int idx) {
		return keyFields[idx];
	}

	public void setParentObject(String newObject, MetaPath newPath) {
		parentComplex = newPath;
		parentObject = newObject;
	}

	public void setParentObjectName(final String newObject) {
		parentComplex = null;
		parentObject = newObject;
	}

	public void setParentPackage(final String newPackage) {
		parentPackage = newPackage;
	}

	public void setParentKeyPath(int i, MetaPath newPath) {
		parentKeyPaths[i] = newPath;
	}

	public void setParentKeyPathName(int i, String newName) {
		parentKeyPaths[i] = new MetaPath(newName, DataType.DEFAULT);
	}

	/**
	 * Assign an owner to a MetaParentRelationship not read from XML.
	 * 
	 * @param object
	 */
	public void setOwner(final FieldContainer object) {
		owner = object;
	}

	/**
	 * Assign a key field to a MetaParentRelationship not read from XML.
	 * 
	 * @param idx
	 * @param field
	 */
	public void setKeyField(int idx, MetaColumn field) {
		keyFields[idx] = (MetaColumn) field;
	}

	/**
	 * Turns the stored names into objects. It returns false at the first step that cannot be
	 * found, and the caller then drops the relationship.
	 */
	final boolean resolve(final AbstractStatement statement) {

		NativeMetaData root = super.owner.getOwner().getRoot();

		MetaPackage pkg;

		// A null parentPackage means the parent lives in the same package as the owning object.
		if (parentPackage == null) {
			pkg = ((MetaObject) super.owner.getOwner()).metaPackage;
		} else {
			pkg = root.getPackage(parentPackage);
		}

		if (pkg == null) {
			return false;
		}

		// Resolve parent object and parent complex.
		MetaObject parent;
		if (parentComplex == null) {
			parent = pkg.findObject(parentObject);
			owner =  parent;
		} else {
			parent = pkg.findObject(parentObject);
			FieldContainer parentField = (FieldContainer) parentComplex.resolve(
					parent, false);
			owner = parentField;
		}
		if (owner == null) {
			return false;
		}

		// Stops at the first unresolved key. Entries already resolved stay assigned.
		for (int i = 0; i < parentKeyPaths.length; ++i) {
			keyFields[i] = (MetaColumn) parentKeyPaths[i].resolve(
					parent, false);
			if (keyFields[i] == null) {
				return false;
			}
		}
		return true;
	}

}
