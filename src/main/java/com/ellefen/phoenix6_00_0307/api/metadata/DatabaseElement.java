package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

/**
 * Base class for elements contained in a MetaObject.
 * 
 * Contains a local name, an optional parent, a position within its parent, and
 * a container, which is the parent if there is one, otherwise the MetaObject.
 */
public abstract class DatabaseElement extends MetadataNode {
    /**
     * The MetaObject which contains this element
     */
    protected final MetaObject owner;

    /**
     * The element's local name
     */
    protected String localName;

    /**
     * Position in its parent
     */
    protected int position = -1;

    /**
     * Internal bit flags
     */
    protected int flags = 0x40;

    /**
     * Place of this element in the native object's primary key, -1 when it is not part of it
     */
    protected int primaryKeyOrdinal = -1;

    /**
     * Parent for nested elements. Null if this is a top level element.
     */
    protected NestedField parent = null;

    /**
     * The path of this element
     */
    protected MetaPath path;

    public DatabaseElement(MetaObject metaObject) {
        this.owner = metaObject;
        // Bit 1 marks a NestedField and is set only here, so no setter can change it. The initial
        // 0x40 means isIncluded starts true, giving 0x41 for a nested field and 0x40 otherwise.
        flags |= this instanceof NestedField ? 1 : 0;
    }

    protected abstract void writeToXml(XMLStreamWriter stream) throws XMLStreamException;

    protected abstract void readFromXml(XMLStreamReader stream) throws XMLStreamException;

    /**
     * Runs once the element's own path is set: a nested field gives its children their paths and
     * resolves them in turn, a leaf field checks what the native driver set on it.
     */
    protected abstract void assignPaths(RestConnection connection);

    protected abstract DatabaseElement copy(Map<MetadataNode, String> names, boolean deep, int options);

    /**
     * Get the MetaObject which contains this element
     * 
     * @return MetaObject or null
     */
    public MetaObject getTable() {
        return this.owner;
    }

    /**
     * The element's local name, an alternative to its name; null when it has none.
     */
    public String getAlias() {
        return this.localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The next element up the nesting chain, null for a top-level element.
     */
    public NestedField getNext() {
        return this.parent;
    }

    /**
     * Get this element's container, which is the element's parent if it has one,
     * or the MetaObject
     * 
     * @return container for elements in this element's scope
     */
    public FieldContainer getContainer() {
        return this.parent == null ? this.owner : this.parent;
    }

    public void setParent(NestedField parent) {
        this.parent = parent;
    }

    public void setOrdinal(int ordinal) {
        this.primaryKeyOrdinal = ordinal;
    }

    /**
     * Only nested fields keep a depth; see NestedField.
     */
    protected void setBaseDepth(int depth) {
    }

    /**
     * Whether this element accepts the given MetaObject.
     * 
     * This version always returns false.
     */
    public boolean accepts(MetaObject metaObject, ArrayList<DatabaseElement> otherColumns, String error) {
        return false;
    }

    public MetaPath getMetaPath() {
        return this.path;
    }

    /**
     * Bit 0x40: the element takes part in building the map. The map builder clears it on the
     * elements a table mapping has already placed, so the walk over the object skips them.
     */
    public void setResolved(boolean on) {
        // Each setter clears its bit and then ORs it back in, leaving other bits alone. For
        // example, flags 0x41 with setResolved(false) gives 0x01.
        this.flags = this.flags & ~0x40 | (on ? 0x40 : 0);
    }

    public boolean isIncluded() {
        return (this.flags & 0x40) != 0;
    }

    public boolean isComputed() {
        return (this.flags & 0x10) != 0;
    }

    public void setComputed(boolean on) {
        this.flags = this.flags & ~0x10 | (on ? 0x10 : 0);
    }

    public boolean isGenerated() {
        return (this.flags & 0x08) != 0;
    }

    public void setGenerated(boolean on) {
        this.flags = this.flags & ~0x08 | (on ? 8 : 0);
    }

    public boolean isNullable() {
        return (this.flags & 0x02) != 0;
    }

    public void setNullable(boolean on) {
        this.flags = this.flags & ~0x02 | (on ? 2 : 0);
    }

    /*
     * flag1 - set for nested fields
     */
    public boolean isNested() {
        return (this.flags & 1) != 0;
    }

    public boolean isSimple() {
        return (this.flags & 1) == 0;
    }

    public boolean isUnique() {
        return (this.flags & 0x04) != 0;
    }

    public void setUnique(boolean on) {
        this.flags = this.flags & ~0x04 | (on ? 4 : 0);
    }

    public boolean isDelimited() {
        return isDelimitedName(this.name);
    }

    @Override
    protected void copyNameFrom(MetadataNode anotherNode) {
        super.copyNameFrom(anotherNode);
        // All flags are copied, including bit 1, so the nested marker follows the source node.
        // anotherNode must be a DatabaseElement or the cast throws.
        this.flags = ((DatabaseElement) anotherNode).flags;
    }

    /**
     * Get this field's name, including the package, the MetaObject and its
     * parents. The path parts are separated by periods ('.'). Unnamed or
     * delimited parts are shown as their type in angle brackets.
     */
    public String getPathString() {
        StringBuilder b = new StringBuilder();
        b.append(this.owner.metaPackage.name).append('.').append(this.owner.name).append('.');
        StringBuilder b2 = new StringBuilder();
        // The segment path is built from the innermost element outward by inserting at the front.
        // For child c under parent p, b2 goes "c", then ".c", then "p.c".
        appendSegment(this, b2);
        for (DatabaseElement f = this.parent; f != null; f = f.parent) {
            b2.insert(0, '.');
            appendSegment(f, b2);
        }
        b.append(b2);
        return b.toString();
    }

    private final void appendSegment(DatabaseElement elem, StringBuilder b) {
        // An empty or delimited name is shown as its type. A nested element shows its kind, and
        // any other element must be a Field for the cast to succeed. An empty name with
        // nativeType "int" gives "<int>".
        if (elem.name.isEmpty() || isDelimitedName(elem.name)) {
            b.insert(0, '<');
            if (elem.isNested()) {
                NestedField nf = (NestedField) elem;
                // '<' sits at index 0, the type text is inserted at 1, and '>' goes just after it
                // at length + 1.
                b.insert(1, nf.kind.toString()).insert(nf.kind.toString().length() + 1, '>');
            } else {
                Field col = (Field) elem;
                b.insert(1, col.nativeType).insert(col.nativeType.length() + 1, '>');
            }
        } else
            b.insert(0, elem.name);
    }

    /**
     * Builds and returns the fully qualified name of this element.
     * 
     * @return The fully qualified name
     */
    public abstract String getQualifiedName();

    /* Census is stored in XML attribute - comma separated list of integers */
    protected int[] readCounts(XMLStreamReader stream) {
        String s = stream.getAttributeValue(null, "census");

        if (DataUtils.isEmpty(s)) {
            return null;
        }
        // The array size is the comma count plus one, so empty segments become 0 entries. For
        // example, "3,,5" gives [3, 0, 5].
        int commas = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ',') {
                ++commas;
            }
        }
        int[] rep = new int[commas + 1];
        int pos = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',') {
                ++pos;
            } else {
                // Each digit accumulates into the current slot in base 10.
                rep[pos] = rep[pos] * 10 + c - '0';
            }
        }
        return rep;
    }

    protected void writeCounts(int[] rep, XMLStreamWriter stream) throws XMLStreamException {
        if (rep == null) {
            return;
        }
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < rep.length; i++) {
            if (i > 0) {
                b.append(',');
            }
            // Entries of zero or less are written as empty segments, so [3, 0, 5] becomes "3,,5"
            // and reads back the same way. A negative value reads back as 0.
            if (rep[i] > 0) {
                b.append(rep[i]);
            }
        }
        // A single zero entry produces no text, so no attribute is written and readCounts returns
        // null for it.
        if (b.length() > 0) {
            stream.writeAttribute("census", b.toString());
        }
    }
}
