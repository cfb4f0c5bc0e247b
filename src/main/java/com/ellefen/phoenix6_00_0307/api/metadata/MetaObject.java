package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

/**
 * A container for a group of table/query, linked by parent/child relationships
 * (cardinally navigable relationships).
 * 
 */
public abstract class MetaObject extends MetadataNode implements FieldContainer {

	static String revision = "$Revision: #4 $";

	/**
	 * Bits packed into flags. Each one is cleared and set on its own by its setter, so any new
	 * flag needs a bit not used here.
	 */
	private static final int INITIALIZED = 0x40;
	private static final int OPTIMIZE_IN = 0x400000;

	// The owner of the MetaObject
	protected MetaPackage metaPackage;

	// Metadata describing the instance.
	protected boolean canQuery = true, canInsert = true, canUpdate = true,
			canDelete = true, canQueryDeleted;

	protected TableType tableType;

	// Whether the object's rows may be kept between queries; the adapter clears it for objects
	// whose rows change under the session (Salesforce's User).
	protected boolean cacheable = true;

	/**
	 * New objects start initialized. readObject clears the bit, so an object read from XML reports
	 * false until setInitialized(true) is called.
	 */
	private int flags = INITIALIZED;

	// An optional label
	protected String label;

	/**
	 * fields keeps order for index access and XML output, and fieldsByName indexes the same
	 * elements by name for findChild. Both must change together.
	 */
	private final ArrayList<DatabaseElement> fields;
	protected final ArrayList<ChildRelationship2> children;

	private final HashMap<String, DatabaseElement> fieldsByName;

	// Relationships from this MetaObject to its parent objects.
	protected final ArrayList<MetaParentRelationship> parents;
	// Optional primary table name.
	protected String primaryTableName;

	public MetaObject(final MetaPackage parent) {

		super();
		metaPackage = parent;

		parents = new ArrayList<MetaParentRelationship>();
		children = new ArrayList<ChildRelationship2>();
		fieldsByName = new HashMap<String, DatabaseElement>();

		fields = new ArrayList<DatabaseElement>();
		primaryTableName = null;
		// Default for objects built in code. readObject overwrites it from the "tableType"
		// attribute.
		tableType = TableType.TABLE;
	}

	public NativeMetaData getRoot() {
		return metaPackage.getRoot();
	}

	/**
	 * This information object's MetaPackage owner.
	 * 
	 * @return The MetaPackage instance which owns this MetaObject.
	 */
	public MetaPackage getPackage() {
		return metaPackage;
	}

	@Override
	public MetaObject getOwner() {
		return this;
	}

	/**
	 * The bit is cleared first so the result follows the argument whatever its earlier state.
	 */
	public void setInitialized(final boolean initialized) {
		flags &= ~INITIALIZED;
		flags |= initialized ? INITIALIZED : 0;
	}

	public boolean isInitialized() {
		return (flags & INITIALIZED) != 0;
	}

	public void setOptimizeIn(final boolean optimize) {
		flags &= ~OPTIMIZE_IN;
		flags |= optimize ? OPTIMIZE_IN : 0;
	}

	public boolean isOptimizeIn() {
		return (flags & OPTIMIZE_IN) != 0;
	}

	public abstract MetaColumn newField(FieldContainer parent,
			final String dataType);

	public abstract NestedField newComplexField(FieldContainer parent,
			final ComplexKind kind, final int arraySize);

	protected MetaParentRelationship newParent(int keys) {
		return new MetaParentRelationship(this, keys);
	}

	protected ChildRelationship2 newChild(final int keyCount) {
		return new ChildRelationship2(this, keyCount);
	}

	/**
	 * Copies the permission flags, table type and label along with the name. Fields,
	 * relationships, flags and primaryTableName are not copied. src must be a MetaObject or the
	 * cast throws ClassCastException.
	 */
	@Override
	protected void copyNameFrom(MetadataNode src) {
		super.copyNameFrom(src);
		MetaObject o = (MetaObject) src;
		canQuery = o.canQuery;
		canInsert = o.canInsert;
		canUpdate = o.canUpdate;
		canDelete = o.canDelete;
		canQueryDeleted = o.canQueryDeleted;
		tableType = o.tableType;
		label = o.label;
	}

	/**
	 * Reads one Object element: attributes first, then nested Fields, Children and Parents
	 * elements up to this element's end tag. A permission attribute that is absent takes
	 * root.database's value, which is the reverse of writeObject omitting values equal to it.
	 */
	protected void readObject(XMLStreamReader xsr) throws XMLStreamException {
		flags &= ~INITIALIZED;

		name = xsr.getAttributeValue(null, "name");
		primaryTableName = xsr.getAttributeValue(null, "PrimaryTableName");

		NativeMetaData root = ((MetaPackage) metaPackage).root;
		MetaObject defaults = root.database;

		canQuery = readBooleanAttribute(xsr, null, "canQuery", defaults.canQuery);
		canInsert = readBooleanAttribute(xsr, null, "canInsert", defaults.canInsert);
		canUpdate = readBooleanAttribute(xsr, null, "canUpdate", defaults.canUpdate);
		canDelete = readBooleanAttribute(xsr, null, "canDelete", defaults.canDelete);
		canQueryDeleted = readBooleanAttribute(xsr, null, "canQueryDeleted", defaults.canQueryDeleted);

		// This can only set the bit. A missing or false attribute leaves it as it was.
		if (readBooleanAttribute(xsr, null, "optimizeIN", false)) {
			setOptimizeIn(true);
		}

		tableType = TableType.parse(xsr.getAttributeValue(null, "tableType"));
		label = MetaPath.unescape(xsr.getAttributeValue(null, "label"));

		// Each nested reader consumes up to its own closing tag, so the END_ELEMENT seen here is
		// the one for Object.
		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {
				final String local = xsr.getLocalName();
				if (local.compareTo("Fields") == 0) {
					readFields(xsr, this);
				} else if (local.compareTo("Children") == 0) {
					readChildren(xsr);
				} else {
					// Any element other than Fields or Children is checked against Parents.
					requireElement(xsr, "Parents");
					readParents(xsr);
				}
			}

			type = xsr.next();
		}
	}

	/**
	 * Fields are collected first and handed to parent in one addChildren call. For a MetaObject,
	 * that call drops incoming fields whose names are already registered.
	 */
	protected void readFields(XMLStreamReader xsr, FieldContainer parent) throws XMLStreamException {
		ArrayList<DatabaseElement> fields = new ArrayList<DatabaseElement>();

		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {
				requireElement(xsr, "Field");

				String nativeType = MetaPath.unescape(xsr.getAttributeValue(null, "nativeType"));
				DatabaseElement field;
				// A leading '*' marks a complex field, and the rest must be a ComplexKind constant
				// name or valueOf throws IllegalArgumentException. An empty nativeType throws
				// StringIndexOutOfBoundsException here.
				if (nativeType.charAt(0) == '*') {
					// arraySize is 0 when the attribute is absent.
					field = newComplexField(parent, ComplexKind.valueOf(nativeType.substring(1)),
							readIntAttribute(xsr, null, "arraySize", 0));

				} else {
					field = newField(parent, nativeType);
				}
				field.readFromXml(xsr);

				fields.add(field);
			}

			type = xsr.next();
		}

		parent.addChildren(fields);
	}

	protected void readChildren(XMLStreamReader xsr) throws XMLStreamException {
		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {
				requireElement(xsr, "Child");

				// keyParts defaults to 1, matching writeRelationship, which omits it for
				// single-key relationships.
				ChildRelationship2 relationship = newChild(readIntAttribute(xsr, null, "keyParts", 1));
				relationship.readRelationship(xsr);
				children.add(relationship);
			}

			type = xsr.next();
		}
	}

	protected void readParents(final XMLStreamReader xsr) throws XMLStreamException {
		int type = xsr.next();
		while (type != XMLStreamConstants.END_ELEMENT) {
			if (type == XMLStreamConstants.START_ELEMENT) {
				requireElement(xsr, "Parent");

				MetaParentRelationship relationship = newParent(readIntAttribute(xsr, null, "keyParts", 1));
				relationship.readRelationship(xsr);

				parents.add(relationship);
			}

			type = xsr.next();
		}
	}

	/**
	 * Mirror of readObject. Permission attributes are written only when they differ from
	 * root.database, optimizeIN only when set, and tableType only when not the default. Fields is
	 * always written, even when empty; Children and Parents only when non-empty.
	 */
	final void writeObject(final XMLStreamWriter xsw) throws XMLStreamException {
		xsw.writeStartElement("Object");
		xsw.writeAttribute("name", name);
		if (primaryTableName != null) {
			xsw.writeAttribute("PrimaryTableName", primaryTableName);
		}

		MetaObject defaults = ((MetaPackage) metaPackage).root.database;

		if (canQuery != defaults.canQuery) {
			xsw.writeAttribute("canQuery", Boolean.toString(canQuery));
		}
		if (canInsert != defaults.canInsert) {
			xsw.writeAttribute("canInsert", Boolean.toString(canInsert));
		}
		if (canUpdate != defaults.canUpdate) {
			xsw.writeAttribute("canUpdate", Boolean.toString(canUpdate));
		}
		if (canDelete != defaults.canDelete) {
			xsw.writeAttribute("canDelete", Boolean.toString(canDelete));
		}
		if (canQueryDeleted != defaults.canQueryDeleted) {
			xsw.writeAttribute("canQueryDeleted", Boolean.toString(canQueryDeleted));
		}
		if (isOptimizeIn()) {
			xsw.writeAttribute("optimizeIN", Boolean.toString(true));
		}
		if (!tableType.isDefault()) {
			xsw.writeAttribute("tableType", tableType.toString());
		}
		if (label != null) {
			xsw.writeAttribute("label", label);
		}

		// Subclass hook. It runs before the first child element starts, so any attributes it
		// writes still belong to Object.
		writeExtra(xsw);

		xsw.writeStartElement("Fields");
		for (DatabaseElement field : fields) {
			field.writeToXml(xsw);
		}
		xsw.writeEndElement();

		int count = children.size();
		if (count > 0) {
			xsw.writeStartElement("Children");

			for (int i = 0; i < count; ++i) {
				ChildRelationship2 relationship = children.get(i);
				relationship.writeRelationship(xsw);
			}
			xsw.writeEndElement();
		}

		count = parents.size();
		if (count > 0) {
			xsw.writeStartElement("Parents");

			for (int i = 0; i < count; ++i) {
				MetaParentRelationship parent = parents.get(i);
				parent.writeRelationship(xsw);
			}
			xsw.writeEndElement();
		}

		xsw.writeEndElement();
	}

	protected void writeExtra(XMLStreamWriter xsw) throws XMLStreamException {
	}

	/**
	 * Adds the given fields, registering each under a unique name.
	 * 
	 * @param fields
	 *            The fields to add.
	 */
	public void addFields(ArrayList<? extends DatabaseElement> fields) {
		// Every field is appended. assignUniqueName handles name clashes here, and nothing is
		// dropped.
		for (DatabaseElement field : fields) {
			assignUniqueName(field, fieldsByName);
			this.fields.add(field);
		}
	}

	@Override
	public void addChildren(final ArrayList<? extends DatabaseElement> fields) {
		if (this.fields == null) {
			addFields(fields);

		} else {
			// Remove duplicates.
			Iterator<? extends DatabaseElement> i = fields.iterator();
			while (i.hasNext()) {
				DatabaseElement field = i.next();
				if (fieldsByName.containsKey(field.getText())) {
					i.remove();
				}
			}
		}

		for (DatabaseElement field : fields) {
			assignUniqueName(field, fieldsByName);
			this.fields.add(field);
		}
	}

	@Override
	public void addChild(DatabaseElement field) {
		assignUniqueName(field, fieldsByName);
		fields.add(field);
	}

	/**
	 * The name is unregistered only when the field was actually in the list.
	 */
	public void removeField(DatabaseElement field) {
		if (fields.remove(field)) {
			fieldsByName.remove(field.getText());
		}
	}

	/**
	 * Replaces a field and registers the new one under a unique name.
	 * 
	 * @param oldField
	 *            The field to replace.
	 * @param newField
	 *            The replacement field.
	 */
	@Override
	public void replaceChild(DatabaseElement oldField, DatabaseElement newField) {
		// Matches by identity. If oldField is not present, nothing changes.
		for (int i = 0; i < fields.size(); ++i) {
			if (fields.get(i) == oldField) {
				fields.set(i, newField);
				fieldsByName.remove(oldField.name);
				assignUniqueName(newField, fieldsByName);
				break;
			}
		}
	}

	/**
	 * Swaps the given column with the field at the given index.
	 */
	public void swapKeyField(MetaColumn column, int idx) {
		// column must already be in fields. Otherwise indexOf gives -1 and the second set throws
		// after idx has already been overwritten. Names are unchanged, so fieldsByName needs no
		// update.
		int i = fields.indexOf(column);
		DatabaseElement replaced = fields.get(idx);
		fields.set(idx, column);
		fields.set(i, replaced);
	}

	/**
	 * True if queries are allowed on this object.
	 * 
	 * @return True if query is allowed.
	 */
	public boolean isCanQuery() {
		return canQuery;
	}

	/**
	 * True if inserts are allowed on this object.
	 * 
	 * @return True if inserts are allowed.
	 */
	public boolean isCanInsert() {
		return canInsert;
	}

	/**
	 * True if deletes are allowed on this object.
	 * 
	 * @return True if deletes are allowed.
	 */
	public boolean isCanDelete() {
		return canDelete;
	}

	/**
	 * True if updates are allowed on this object.
	 * 
	 * @return True if updates are allowed.
	 */
	public boolean isCanUpdate() {
		return canUpdate;
	}

	/**
	 * True if the object supports queries for deleted rows.
	 * 
	 * @return True if deleted queries are allowed.
	 */
	public boolean isCanQueryDeleted() {
		return canQueryDeleted;
	}

	/**
	 * Gets the list of fields for this MetaObject.
	 * 
	 * @return The list of fields.
	 */

	public ArrayList<DatabaseElement> getFields() {
		// Returns the live list. Additions or removals through it bypass fieldsByName.
		return fields;
	}

	/**
	 * Number of contained fields.
	 */
	public int getFieldCount() {
		return fields.size();
	}

	@Override
	public List<DatabaseElement> getChildren() {
		return fields;
	}

	/**
	 * For a given field index, return the metadata for the field.
	 * 
	 * @param index
	 * @return The DatbaseElement instance for the given index.
	 */
	public DatabaseElement getFieldAt(int index) {
		return fields.get(index);
	}

	/**
	 * Return the contained element at the given index.
	 * 
	 * @param index
	 *            of the column.
	 * @return The database element at the given index.
	 */
	@Override
	public DatabaseElement getChild(int index) {
		return fields.get(index);
	}

	@Override
	public DatabaseElement findChild(String name) {
		return fieldsByName.get(name);
	}

	/**
	 * The count of child relationships belonging to this MetaObject.
	 * 
	 * @return The count of contained child relationships.
	 */
	public int getChildCount() {
		return children.size();
	}

	/**
	 * Returns the ChildRelationship2 instance for the given index.
	 * 
	 * @param index
	 * @return The child relationship at the given index.
	 */
	public ChildRelationship2 getChild2(int index) {
		return children.get(index);
	}

	public List<ChildRelationship2> getChildren2() {
		return children;
	}

	/**
	 * Get the count of contained parent relationships for this MetaObject.
	 * 
	 * @return The count of parent relationships.
	 */
	public int getParentCount() {
		return parents.size();
	}

	/**
	 * Finds an instance of a parent relationship by the relationship name.
	 * 
	 * @param name
	 * @return The parent relationship.
	 */

	public MetaParentRelationship findParent(final String name) {
		// Exact name comparison and the first match wins. A null name throws NullPointerException.
		int size = parents.size();
		for (int i = 0; i < size; ++i) {
			MetaParentRelationship parent = parents.get(i);
			if (name.compareTo(parent.getText()) == 0) {
				return parent;
			}
		}

		return null;
	}

	/**
	 * Finds an instance of a child relationship by the relationship name.
	 * 
	 * @param name
	 * @return The child relationship.
	 */
	public ChildRelationship2 findChild2(String name) {
		int size = children.size();
		for (int i = 0; i < size; ++i) {
			ChildRelationship2 child = children.get(i);
			if (name.compareTo(child.getText()) == 0) {
				return child;
			}
		}
		return null;
	}

	public MetaParentRelationship getParent(int index) {
		return parents.get(index);
	}

	public MetaParentRelationship findParentByField(MetaColumn column) {
		int size = parents.size();

		for (int i = 0; i < size; ++i) {
			MetaParentRelationship parent = parents.get(i);

			// Matches on the first key field only, by identity.
			if (parent.getFirstKeyField() == column) {
				return parent;
			}
		}
		return null;
	}

	public void addChild(ChildRelationship2 child) {
		children.add(child);
	}

	public void addParent(MetaParentRelationship parent) {
		parents.add(parent);
	}

	// Remove the given child relationships.
	final void removeChildren(final ArrayList<ChildRelationship2> relationships) {
		children.removeAll(relationships);
	}

	/**
	 * Finds a child relationship given a child key field, a parent object and a
	 * parent key field.
	 * 
	 * @param secondKeyField
	 *            The key field on this MetaObject
	 * @param parent
	 *            The parent MetaObject
	 * @param firstKeyField
	 *            The parent key field.
	 * @return The matching child relationship, or null.
	 */

	public ChildRelationship2 findChildByKey(MetaColumn secondKeyField,
			final MetaObject parent, MetaColumn firstKeyField) {
		for (int i = 0, size = children.size(); i < size; ++i) {
			ChildRelationship2 child = children.get(i);

			// All three are identity comparisons.
			if ((child.getFirstKeyField() == secondKeyField)
					&& (child.getOwnerObject() == parent)
					&& (child.getFirstParentKey() == firstKeyField)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Get the owning parent relationship given a child relationship.
	 * 
	 * @param child
	 *            The child
	 * @return The parent relationship
	 */
	public MetaParentRelationship findParentForChild(
			ChildRelationship2 child) {
		int keyCount = child.getKeyCount();
		MetaObject parent = child.getObject();

		for (int i = 0, size = parents.size(); i < size; ++i) {
			MetaParentRelationship parentRelationship = parents.get(i);

			// A match needs the same parent object, the same key count, and every key pair equal
			// by identity on both sides. A single mismatch rejects the candidate.
			if ((parentRelationship.getParentObject() == parent)
					&& (parentRelationship.getKeyCount() == keyCount)) {
				boolean allMatched = true;
				for (int iKey = 0; iKey < keyCount; ++iKey) {
					if (child.getParentKey(iKey) != parentRelationship
							.getKeyField(iKey)) {
						allMatched = false;
					} else if (child.getKeyField(iKey) != parentRelationship
							.getKeyField2(iKey)) {
						allMatched = false;
					}
				}

				if (allMatched) {
					return parentRelationship;
				}
			}
		}

		return null;
	}

	/**
	 * Find a parent relationship using the following fields
	 * 
	 * @param firstKeyField
	 *            The first key field.
	 * @param child
	 *            The related object.
	 * @param secondKeyField
	 *            The first parent key field.
	 * @return The parent relationship
	 */
	public MetaParentRelationship findParentByKey(MetaColumn firstKeyField,
			MetaObject child, MetaColumn secondKeyField) {
		for (int i = 0, size = parents.size(); i < size; ++i) {
			MetaParentRelationship parent = parents.get(i);

			if ((parent.getFirstKeyField() == firstKeyField)
					&& (parent.getParentObject() == child)
					&& (parent.getFirstKeyField2() == secondKeyField)) {
				return parent;
			}
		}
		return null;
	}

	final void resolveRelationships(final RestConnection connection)
			throws PhoenixException {
		// Each field gets a path from its name before it resolves: a MetaColumn uses
		// DataType.DEFAULT, and a nested field uses its kind's code. Any other element must be a
		// NestedField or the cast throws.
		for (DatabaseElement fld : fields) {
			if (fld instanceof MetaColumn) {
				fld.path = new MetaPath(fld.name, DataType.DEFAULT);
			} else {
				final NestedField cx = (NestedField) fld;
				fld.path = new MetaPath(fld.name, cx.kind.getCode());
			}

			fld.assignPaths(connection);
		}

		int size = parents.size();
		LogBuilder log = ((NativeMetaData) getRoot()).metaContext.getLog();

		// Relationships that fail to resolve are collected and removed after the loop, so the
		// index-based iteration over parents is not disturbed. They are logged only at finest
		// level.
		ArrayList<MetaParentRelationship> ignore = null;
		for (int i = 0; i < size; ++i) {
			MetaParentRelationship rs = parents.get(i);

			if (!rs.resolve(connection)) {
				if (ignore == null) {
					ignore = new ArrayList<MetaParentRelationship>();
				}

				if (log.isFinest()) {
					log.setText("Ignoring relationship");
					log.addField("ParentRelationship", (Object) rs.getText());
					log.addField("ObjectName", (Object) getText());
					log.logFinest("MetaNativeObject.PostInitialize");
				}
				ignore.add(rs);
			}
		}

		if (ignore != null) {
			parents.removeAll(ignore);
		}

		// Same treatment for child relationships.
		size = children.size();

		ArrayList<ChildRelationship2> removeList = null;
		for (int i = 0; i < size; ++i) {
			ChildRelationship2 relationship = children.get(i);
			if (!relationship.resolve(connection)) {

				if (removeList == null) {
					removeList = new ArrayList<ChildRelationship2>();
				}

				if (log.isFinest()) {
					log.setText("Ignoring relationship");
					log.addField("childRelationship", (Object) relationship.getText());
					log.addField("ObjectName", (Object) getText());
					log.logFinest("MetaNativeObject.postInitialize");
				}
				removeList.add(relationship);
			}
		}

		if (removeList != null) {
			children.removeAll(removeList);
		}
	}

	/**
	 * The logical label.
	 * 
	 * @return The label, or null.
	 */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The primary table name.
	 * 
	 * @return The primary table name.
	 */
	public String getPrimaryTableName() {
		return primaryTableName;
	}

	public void setPrimaryTableName(String tName) {
		primaryTableName = tName;
	}

	@Override
	public FieldContainer getParent() {
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

	public void setTableType(TableType type) {
		this.tableType = type;
	}

	public TableType getTableType() {
		return tableType;
	}

	@Override
	public String getQualifiedName() {
		return name;
	}

}
