/*
 * Models one column-like field of a metadata object: its native type name, size attributes, a
 * bit-packed flags word, a filter mask, an optional option set and per-type counts. Boolean
 * properties live as single bits in the inherited flags, so each setter masks and sets one bit,
 * and the three normalizer bits also travel as a space-separated word list. writeToXml and
 * readFromXml form a pair that emits one empty Field element and omits each value equal to the
 * defaults held by the root's field for the same native type, so both must resolve that default
 * field the same way. Subclasses supply the type code and may add attributes through writeExtra
 * and readExtra, which run last on both sides.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.SqlType;

/**
 * Abstract because getTypeCode has no body; each concrete field kind supplies it, and may override
 * supports, readExtra and writeExtra.
 */
public abstract class Field extends DatabaseElement {

	static String revision = "$Revision: #2 $";

	// bit values used in filterMask
	public static final int NO_FLAGS = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	public static final int FLAG_128 = 128;
	public static final int FLAG_256 = 256;
	public static final int FLAG_512 = 512;

	/**
	 * All ten filter bits together: 1+2+4+...+512 = 1023 (0x3FF).
	 */
	public static final int FLAG_MASK_ALL = FLAG_1 | FLAG_2 | FLAG_4 | FLAG_8 | FLAG_16 | FLAG_32
			| FLAG_64 | FLAG_128 | FLAG_256 | FLAG_512;

	/**
	 * Final and set only by the constructors; it is the key for the native-default lookup in
	 * readFromXml and writeToXml, and readFromXml never reassigns it.
	 */
	protected final String nativeType;

	protected int length;
	protected int precision;
	protected int scale;
	/**
	 * A bit set built from the FLAG_ constants; isFilterable maps filter operation codes onto
	 * these bits.
	 */
	protected int filterMask;
	protected OptionSet optionSet;
	protected String defaultValue;
	protected String description;
	protected String label;

	protected int[] counts; // counts per type code, stored at typeCode + 1
	/**
	 * Declared as ColumnData, but setHsqlType accepts only SqlType and the getters cast back to
	 * SqlType.
	 */
	protected ColumnData hsqlType;

	/**
	 * The field joins its container's own owner as its MetaObject; only a NestedField container
	 * also becomes the parent, which setName uses to nest the path.
	 */
	protected Field(FieldContainer owner, String nativeType) {

		super(owner.getOwner());

		// 0x1c0 is 0x100 | 0x80 | 0x40, so a new field starts createable and updateable, plus bit
		// 0x40, which readFromXml clears.
		flags |= 0x1c0;
		this.nativeType = nativeType;

		if (owner instanceof NestedField) {
			super.parent = (NestedField) owner;
		}
	}

	/**
	 * A field of no MetaObject, such as a parameter of a routine: no owner, parent or native type.
	 */
	protected Field() {

		super(null);
		flags |= 0x1c0;
		this.nativeType = null;
	}

	/**
	 * Copies every stored attribute from source under a new owner; optionSet and hsqlType are
	 * shared references, and counts starts null, so getCount returns -1 until allocateCounts runs.
	 */
	protected Field(MetaObject owner, Field source) {
		super(owner);

		this.name = source.name;
		this.path = source.path;
		this.flags = source.flags;
		this.nativeType = source.nativeType;
		this.length = source.length;
		this.precision = source.precision;
		this.scale = source.scale;
		this.filterMask = source.filterMask;
		this.primaryKeyOrdinal = source.primaryKeyOrdinal;
		this.defaultValue = source.defaultValue;
		this.label = source.label;
		this.optionSet = source.optionSet;
		this.hsqlType = source.hsqlType;
	}

	/**
	 * Compares the stored attributes, but not optionSet, hsqlType, counts or primaryKeyOrdinal.
	 * Bit 0x40 is masked out because readFromXml clears it, so a field read back from XML can
	 * still match one built in memory.
	 */
	public boolean matches(MetaColumn otherField) {

		if (!name.equals(otherField.name) || !nativeType.equals(otherField.nativeType)
				|| !MetaPath.pathsEqual(path, otherField.path)
				|| (flags & ~0x40) != (otherField.flags & ~0x40)
				|| length != otherField.length || precision != otherField.precision
				|| scale != otherField.scale || filterMask != otherField.filterMask
				|| !equalObjects(defaultValue, otherField.defaultValue)
				|| !equalObjects(label, otherField.label))
			return false;

		return true;
	}

	/**
	 * Null-safe equality: two nulls match, a single null does not.
	 */
	protected static boolean equalObjects(Object obj1, Object obj2) {

		if (obj1 == obj2)
			return true;

		if (obj1 == null || obj2 == null)
			return false;

		return obj1.equals(obj2);
	}

	/**
	 * Equal when both hold the same keys mapped to equal values; containsKey is checked first
	 * because get alone cannot tell a missing key from one mapped to null.
	 */
	protected static boolean equalMaps(Map<?, ?> map1, Map<?, ?> map2) {

		if (map1 == map2)
			return true;

		if (map1 == null || map2 == null)
			return false;

		if (map1.size() != map2.size())
			return false;

		for (Map.Entry<?, ?> entry : map1.entrySet()) {

			if (!map2.containsKey(entry.getKey()))
				return false;

			if (!equalObjects(entry.getValue(), map2.get(entry.getKey())))
				return false;
		}

		return true;
	}

	@Override
	public void setName(String name) {

		super.setName(name);

		// derive the path from the name unless one is already set
		if (path != null)
			return;

		// An empty name leaves path null, and getQualifiedName then prints the plain name.
		if (!name.isEmpty()) {

			// A top-level field gets a one-segment path; a nested one extends its parent's path.
			if (parent == null) {
				path = new MetaPath(name, DataType.FIELD);

			} else {
				path = new MetaPath(parent.path, name, DataType.FIELD);
			}
		}
	}

	/**
	 * Unlike the copy constructor, this overwrites an existing field in place and keeps its owner,
	 * parent, nativeType and counts; source must be a Field or the cast fails.
	 */
	@Override
	protected void copyNameFrom(MetadataNode source) {
		super.copyNameFrom(source);
		Field sourceField = (Field) source;
		flags = sourceField.flags;
		length = sourceField.length;
		precision = sourceField.precision;
		scale = sourceField.scale;
		filterMask = sourceField.filterMask;
		primaryKeyOrdinal = sourceField.primaryKeyOrdinal;
		optionSet = sourceField.optionSet;
		defaultValue = sourceField.defaultValue;
		label = sourceField.label;
		hsqlType = sourceField.hsqlType;
	}

	/**
	 * One slot per type code plus slot 0 for the total; e.g. 5 type codes give an array of 6, with
	 * code 0 at index 1.
	 */
	public void allocateCounts(AbstractApiDriver driver) {
		counts = new int[driver.getTypeMapper().typeCount() + 1];
	}

	/**
	 * allocateCounts must run first, as the array is null until then. Code 3 adds to index 4, and
	 * typeCode -1 reaches slot 0, the one getTotalCount reads.
	 */
	public void addCount(int typeCode, int total) {
		counts[typeCode + 1] += total;
	}

	/**
	 * -1 means counts were never allocated or read.
	 */
	public int getTotalCount() {
		return counts == null ? -1 : counts[0];
	}

	public int getCount(int typeCode) {
		return counts == null ? -1 : counts[typeCode + 1];
	}

	/**
	 * Expects the reader on a Field start element and leaves it on that element's end tag.
	 */
	@Override
	protected final void readFromXml(XMLStreamReader reader) throws XMLStreamException {

		// Only attributes are read; nativeType comes from the constructor, and the owner must be a
		// MetaObject whose package root holds a field for that native type.
		name = reader.getAttributeValue(null, "name");
		path = MetaPath.fromString(reader.getAttributeValue(null, "metaPath"));

		// The root's field for this native type supplies the defaults. writeToXml omits any
		// value equal to them, so both sides must resolve the same defaults or values change on a
		// round trip.
		Field nativeDefaults = ((MetaPackage) ((MetaObject) owner).metaPackage).root.getObject(nativeType);

		// some things are not stored if they match the native default. Get the
		// default to test against.

		flags &= ~0x40;

		// Each flag is read passing the native default as the value to use; bit 0x40 has just been
		// cleared and none of these setters sets it again.
		setNullable(readBooleanAttribute(reader, null, "nullable", nativeDefaults.isNullable()));
		setUnique(readBooleanAttribute(reader, null, "unique", nativeDefaults.isUnique()));
		setGenerated(readBooleanAttribute(reader, null, "generated", nativeDefaults.isGenerated()));
		setComputed(readBooleanAttribute(reader, null, "computed", nativeDefaults.isComputed()));
		// Replaces only the three normalizer bits, keeping the flags just set; an absent attribute
		// clears all three.
		flags = normalizerFromString(reader.getAttributeValue(null, "normalizer"), flags);
		setUpdateable(readBooleanAttribute(reader, null, "updateable", nativeDefaults.isUpdateable()));
		setCreateable(readBooleanAttribute(reader, null, "createable", nativeDefaults.isCreateable()));
		setRefid(readBooleanAttribute(reader, null, "refid", nativeDefaults.isRefid()));
		setRowid(readBooleanAttribute(reader, null, "rowid", nativeDefaults.isRowid()));
		setCaseSensitive(readBooleanAttribute(reader, null, "caseSensitive", nativeDefaults.isCaseSensitive()));
		setExternalId(readBooleanAttribute(reader, null, "externalId", nativeDefaults.isExternalId()));

		length = readIntAttribute(reader, null, "length", nativeDefaults.length);
		precision = readIntAttribute(reader, null, "precision", nativeDefaults.precision);
		scale = readIntAttribute(reader, null, "scale", nativeDefaults.scale);
		filterMask = readIntAttribute(reader, null, "filterable", nativeDefaults.filterMask);

		primaryKeyOrdinal = readIntAttribute(reader, null, "primaryKeyOrdinal", nativeDefaults.primaryKeyOrdinal);
		// writeToXml skips primaryKeyOrdinal when rowid differs from the default, so a rowid
		// field left at -1 gets ordinal 0.
		if (primaryKeyOrdinal == -1 && isRowid()) {
			primaryKeyOrdinal = 0;
		}

		String optionSetName = reader.getAttributeValue(null, "optionSet");

		if (optionSetName != null) {
			optionSet = owner.getRoot().getOptionSet(optionSetName);
		}

		defaultValue = reader.getAttributeValue(null, "defaultValue");
		label = reader.getAttributeValue(null, "label");

		counts = readCounts(reader);

		readExtra(reader);

		// Advance to the Field's end tag; as an empty element it has no children, so the first
		// END_ELEMENT is its own.
		int eventType = reader.getEventType();

		while (eventType != XMLStreamConstants.END_ELEMENT) {
			eventType = reader.next();
		}
	}

	@Override
	protected final void writeToXml(XMLStreamWriter writer) throws XMLStreamException {
		// Written as an empty element, so all state is in attributes. readFromXml does not read
		// nativeType back; the constructor supplies it.
		writer.writeEmptyElement("Field");

		// The name is written when set, and always for a top-level field.
		if (name != null || parent == null) {
			writer.writeAttribute("name", name);
		}

		if (path != null) {
			writer.writeAttribute("metaPath", path.serialize());
		}

		String normalizer = normalizerToString(flags);

		if (normalizer != null) {
			writer.writeAttribute("normalizer", normalizer);
		}

		// Always written, unlike the default-dependent values below.
		writer.writeAttribute("nativeType", nativeType);

		Field nativeDefaults = ((MetaPackage) ((MetaObject) owner).metaPackage).root.getObject(nativeType);

		// some things are not stored if they match the native default

		if (isNullable() != nativeDefaults.isNullable()) {
			writer.writeAttribute("nullable", Boolean.toString(isNullable()));
		}

		if (isUnique() != nativeDefaults.isUnique()) {
			writer.writeAttribute("unique", Boolean.toString(isUnique()));
		}

		if (isGenerated() != nativeDefaults.isGenerated()) {
			writer.writeAttribute("generated", Boolean.toString(isGenerated()));
		}

		if (isComputed() != nativeDefaults.isComputed()) {
			writer.writeAttribute("computed", Boolean.toString(isComputed()));
		}

		if (isUpdateable() != nativeDefaults.isUpdateable()) {
			writer.writeAttribute("updateable", Boolean.toString(isUpdateable()));
		}

		if (isCreateable() != nativeDefaults.isCreateable()) {
			writer.writeAttribute("createable", Boolean.toString(isCreateable()));
		}

		if (isRefid() != nativeDefaults.isRefid()) {
			writer.writeAttribute("refid", Boolean.toString(isRefid()));
		}

		// Exactly one branch runs, so rowid and primaryKeyOrdinal are never both written.
		if (isRowid() != nativeDefaults.isRowid()) {
			writer.writeAttribute("rowid", Boolean.toString(isRowid()));
		} else {
			if (primaryKeyOrdinal != nativeDefaults.primaryKeyOrdinal) {
				writer.writeAttribute("primaryKeyOrdinal", Integer.toString(primaryKeyOrdinal));
			}
		}

		if (isExternalId() != nativeDefaults.isExternalId()) {
			writer.writeAttribute("externalId", Boolean.toString(isExternalId()));
		}

		if (isCaseSensitive() != nativeDefaults.isCaseSensitive()) {
			writer.writeAttribute("caseSensitive", Boolean.toString(isCaseSensitive()));
		}

		if (length != nativeDefaults.length) {
			writer.writeAttribute("length", Integer.toString(length));
		}

		if (precision != nativeDefaults.precision) {
			writer.writeAttribute("precision", Integer.toString(precision));
		}

		if (scale != nativeDefaults.scale) {
			writer.writeAttribute("scale", Integer.toString(scale));
		}

		// Stored under the attribute name filterable, which readFromXml reads back into
		// filterMask.
		if (filterMask != nativeDefaults.filterMask) {
			writer.writeAttribute("filterable", Integer.toString(filterMask));
		}

		if (optionSet != null) {
			// Stored by name only; readFromXml looks it up in the root.
			writer.writeAttribute("optionSet", ((MetadataNode) optionSet).name);
		}

		if (defaultValue != null) {
			writer.writeAttribute("defaultValue", defaultValue);
		}

		if (label != null) {
			writer.writeAttribute("label", label);
		}

		// Counts, then subclass attributes, the same order readFromXml reads them.
		writeCounts(counts, writer);
		writeExtra(writer);
	}

	/**
	 * Hooks for subclass attributes; the base writes and reads none. writeExtra runs while the
	 * empty element is still open, so it can add attributes only, and readExtra runs before the
	 * reader skips to the end tag, so the two must stay symmetric.
	 */
	protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {
	}

	protected void readExtra(XMLStreamReader reader) throws XMLStreamException {
	}

	// implementation bits of the flags
	final int getFlagsMask() {
		return (flags & 0x318000);
	}

	/**
	 * Builds a space-separated list in the fixed order POSITION, JSONIFY, KEY and trims the last
	 * space; e.g. flags with 0x10000 and 0x20000 give "POSITION KEY", and none of the three give
	 * null, so writeToXml omits the attribute.
	 */
	static String normalizerToString(int flags) {
		StringBuilder buff = new StringBuilder();

		if ((flags & 0x10000) != 0) {
			buff.append("POSITION ");
		}

		if ((flags & 0x8000) != 0) {
			buff.append("JSONIFY ");
		}

		if ((flags & 0x20000) != 0) {
			buff.append("KEY ");
		}

		if (buff.length() == 0) {
			return null;
		}

		buff.setLength(buff.length() - 1);
		return buff.toString();
	}

	// replaces the normalizer bits of currentFlags with those named in literal
	static int normalizerFromString(String literal, int currentFlags) {
		// 0x38000 is 0x8000 | 0x10000 | 0x20000, the three normalizer bits, cleared before the
		// named ones are applied.
		int bits = currentFlags & ~0x38000;

		if (literal != null) {
			// Substring tests, so the order of words in the literal does not matter.
			if (literal.contains("POSITION")) {
				bits |= 0x10000;
			}

			if (literal.contains("JSONIFY")) {
				bits |= 0x8000;
			}

			if (literal.contains("KEY")) {
				bits |= 0x20000;
			}
		}

		return bits;
	}

	/**
	 * A leaf has no children to give paths to, so this only checks the field against the driver.
	 */
	@Override
	protected void assignPaths(RestConnection connection) {
		validateDriver(connection);
	}

	/**
	 * Requires that the native driver has set hsqlType; the connection itself is not consulted.
	 */
	protected void validateDriver(RestConnection driver) {
		Preconditions.require(hsqlType != null, "expecting native driver to set hsqlType");
	}

	protected void readChild(XMLStreamReader reader) throws XMLStreamException {
		requireElement(reader, "Child");
	}

	@Override
	public MetaObject getTable() {
		return owner;
	}

	public OptionSet getOptionSet() {
		return optionSet;
	}

	public String getNativeTypeName() {
		return nativeType;
	}

	public String getNativeType() {
		return nativeType;
	}

	public abstract int getTypeCode();

	/**
	 * Requires hsqlType to be set, as validateDriver checks.
	 */
	public int getHsqlTypeCode() {
		return ((SqlType) hsqlType).typeCode;
	}

	public void setCreateable(boolean flag) {
		// Each setter clears its bit and ORs it back only when flag is true; e.g.
		// setCreateable(false) on 0x1c0 leaves 0xc0.
		flags = (flags & ~0x100) | (flag ? 0x100 : 0);
	}

	public boolean isCreateable() {
		return (flags & 0x100) != 0;
	}

	public boolean isUpdateable() {
		return (flags & 0x80) != 0;
	}

	public void setUpdateable(boolean flag) {
		flags = (flags & ~0x80) | (flag ? 0x80 : 0);
	}

	public boolean isRefid() {
		return (flags & 0x200) != 0;
	}

	public void setRefid(boolean flag) {
		flags = (flags & ~0x200) | (flag ? 0x200 : 0);
	}

	public boolean isRowid() {
		return (flags & 0x400) != 0;
	}

	public void setRowid(boolean flag) {
		flags = (flags & ~0x400) | (flag ? 0x400 : 0);
	}

	public boolean isCaseSensitive() {
		return (flags & 0x800) != 0;
	}

	public void setCaseSensitive(boolean flag) {
		flags = (flags & ~0x800) | (flag ? 0x800 : 0);
	}

	public boolean isExternalId() {
		return (flags & 0x1000) != 0;
	}

	public void setExternalId(boolean flag) {
		flags = (flags & ~0x1000) | (flag ? 0x1000 : 0);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int value) {
		this.precision = value;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int value) {
		this.scale = value;
	}

	public int getFilterMask() {
		return filterMask;
	}

	public void setFilterMask(int value) {
		this.filterMask = value;
	}

	/**
	 * The three normalizer bits also have direct setters here; normalizerToString and
	 * normalizerFromString carry them to and from XML.
	 */
	public boolean isJsonify() {
		return (flags & 0x8000) != 0;
	}

	public void setJsonify(boolean flag) {
		flags = (flags & ~0x8000) | (flag ? 0x8000 : 0);
	}

	public boolean isPosition() {
		return (flags & 0x10000) != 0;
	}

	public void setPosition(boolean flag) {
		flags = (flags & ~0x10000) | (flag ? 0x10000 : 0);
	}

	public boolean isKey() {
		return (flags & 0x20000) != 0;
	}

	public void setKey(boolean flag) {
		flags = (flags & ~0x20000) | (flag ? 0x20000 : 0);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	/**
	 * The base field reports no operation as supported.
	 */
	public boolean supports(int filterOp) {
		return false;
	}

	// an operation without a filterMask bit counts as filterable
	public boolean isFilterable(int filterOp) {
		int test;

		// Maps each operation code to one filter bit; e.g. code 22 checks bit 4, so a filterMask
		// of 5 passes and 3 does not.
		switch (filterOp) {
			case 21:
				test = 1;
				break;
			case 22:
				test = 4;
				break;
			case 23:
				test = 8;
				break;
			case 24:
				test = 32;
				break;
			case 25:
				test = 16;
				break;
			case 26:
				test = 2;
				break;
			case 27:
				test = 64;
				break;
			case 30:
				test = 128;
				break;
			case 31:
				test = 256;
				break;
			case 32:
				test = 512;
				break;
			default:
				test = 0;
				break;
		}

		if ((filterMask & test) == test) {
			return true;
		}
		return false;
	}

	public SqlType getHsqlType() {
		return (SqlType) hsqlType;
	}

	public void setHsqlType(SqlType type) {
		hsqlType = type;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A nested field reports its NestedField parent, any other its owner; the cast requires that
	 * owner to be a FieldContainer.
	 */
	public FieldContainer getOwnerRoot() {
		return (FieldContainer) (parent == null ? owner : parent);
	}

	/**
	 * fieldSuffix 0 shares this field's path; any other value builds a new path under the
	 * parent's, which requires a parent. A cleared name is replaced by a generated one, and
	 * fromMap records the copy's final name.
	 */
	protected final Field copyTo(Field copy, Map<MetadataNode, String> fromMap,
			boolean clearName, int fieldSuffix) {

		((DatabaseElement) copy).path = (fieldSuffix == 0 ? path : new MetaPath(parent.getMetaPath(),
				fieldSuffix, DataType.FIELD));

		if (clearName) {
			copy.name = "";

			assignUniqueName(copy, null);
		}

		fromMap.put(copy, copy.name);
		return copy;
	}

	@Override
	public String toString() {
		return getQualifiedName() + " (" + nativeType + ')';
	}

	@Override
	public String getQualifiedName() {

		// The dot is always appended, even when the table has no name; after it comes the path's
		// description, or the plain name when setName left path null.
		StringBuilder name = new StringBuilder();

		if (getTable().name != null) {
			MetaPath.appendEscaped(name, getTable().name, true);
		}
		name.append('.');

		if (path == null) {
			if (this.name != null)
				MetaPath.appendEscaped(name, this.name, true);
		} else {
			path.describe(name);
		}

		return name.toString();
	}
}
