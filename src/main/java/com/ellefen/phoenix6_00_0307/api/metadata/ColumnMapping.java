/*
 * Reads and writes one column mapping element of an XML configuration. fromXml builds a mapping
 * from the attributes of the element the reader is on, resolving the type through the
 * TypeRegistry, and writeTo emits the matching Jsonify, Position or Column element from a
 * MetaField. The two must therefore agree on attribute names, on the one-based key and on which
 * size attributes each type category carries. The getters and toString only read the state that
 * fromXml filled in.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

class ColumnMapping extends MappedElement {

    final MetaPath path;
    private int dataType;
    private int size;
    /**
     * Holds one of three truncation policies (0x100000, 0x200000 or 0x300000) plus the Jsonify
     * (0x8000) and Position (0x10000) bits, all set in fromXml from the truncate attribute and the
     * element name.
     */
    private int flags = 0;
    private short scale;
    /**
     * Zero-based key position, or -1 for a column that is not part of the key; toString then
     * leaves out the key part.
     */
    private short keyIndex = -1;

    private ColumnMapping(MetaPath path) {
        this.path = path;
    }

    public int getDataType() {
        return dataType;
    }

    public int getSize() {
        return size;
    }

    /**
     * Shares the size field: for decimal types it holds the precision attribute, for string types
     * the length.
     */
    public int getPrecision() {
        return size;
    }

    public int getScale() {
        return scale;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public boolean isJsonified() {
        return (flags & 0x8000) != 0;
    }

    public boolean isPosition() {
        return (flags & 0x10000) != 0;
    }

    public boolean isKeepValue() {
        return (flags & 0x100000) == 0x100000;
    }

    public boolean isTruncateNull() {
        return (flags & 0x200000) == 0x200000;
    }

    /**
     * The trim policy sets both bits, so a trimmed column also answers true to isKeepValue and
     * isTruncateNull; test this one first when telling the policies apart.
     */
    public boolean isTrimmed() {
        return (flags & 0x300000) == 0x300000;
    }

    public int getFlags() {
        return flags;
    }

    static ColumnMapping fromXml(XMLStreamReader reader, TypeRegistry<?> registry) {
        MetaPath path = MetaPath.fromString(reader.getAttributeValue(null, "path"));
        ColumnMapping result = new ColumnMapping(path);

        result.mappedName = MetaPath.unescape(reader.getAttributeValue(null, "rename"));

        ColumnDescriptor desc = registry.findByName(reader.getAttributeValue(null, "dataType"));
        // dataType takes the descriptor's column-size value, not its label.
        result.dataType = desc.getColumnSize();

        String key = reader.getAttributeValue(null, "key");

        // The XML key is one-based, so key="3" gives keyIndex 2; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (key != null)
            result.keyIndex = (short) (Integer.parseInt(key) - 1);

        // The descriptor's decimal-digits value picks the category: 1 needs both precision and
        // scale attributes and 2 needs length, and a missing one makes the parse throw.
        switch (desc.getDecimalDigits()) {
        case 1: // Decimal/numeric
            result.size = Integer.parseInt(reader.getAttributeValue(null, "precision"));
            result.scale = Short.parseShort(reader.getAttributeValue(null, "scale"));
            break;

        case 2: // String
            result.size = Integer.parseInt(reader.getAttributeValue(null, "length"));
            break;

        default: // Fixed size: the type's own precision, as a column built without a mapping has
            result.size = desc.getPrecision();
        }

        String truncateType = reader.getAttributeValue(null, "truncate");

        // A missing or unknown truncate value falls through to the keep-value bit, which matches
        // writeTo leaving the attribute out for that case.
        if ("asnull".equals(truncateType))
            result.flags |= 0x200000;
        else if ("trim".equals(truncateType))
            result.flags |= 0x300000;
        else
            result.flags |= 0x100000;

        // The element name alone sets these bits, so a plain Column element gets neither.
        result.flags |= reader.getLocalName().equals("Jsonify") ? 0x8000 : 0;
        result.flags |= reader.getLocalName().equals("Position") ? 0x10000 : 0;

        return result;
    }

    static void writeTo(MetaField field, TypeRegistry<?> registry, ConfigWriter writer)
            throws XMLStreamException {
        // If both field bits are set, Jsonify is written and Position is lost.
        if (field.isFlagBit15())
            writer.startElement("Jsonify");
        else if (field.isFlagBit16())
            writer.startElement("Position");
        else
            writer.startElement("Column");

        writer.writeAttribute("rename", MetaPath.escape(field.name));

        writer.writeAttribute("path", field.kindInfo.serialize());

        if (field.hasRelationship()) {
            int key = field.getRelationOrdinal();
            // The ordinal is held zero-based and written plus one, so fromXml's minus one gives it
            // back.
            writer.writeAttribute("key", key + 1);
        }

        // Strict length takes priority over allowed truncation; with neither set no attribute is
        // written.
        if (field.isStrictLength())
            writer.writeAttribute("truncate", "asnull");
        else if (field.isTruncationAllowed())
            writer.writeAttribute("truncate", "trim");

        // Looked up by code here but by label in fromXml, so the label written must be one
        // findByName resolves.
        ColumnDescriptor desc = registry.findByCode(field.getRelationshipId());
        writer.writeAttribute("dataType", desc.getLabel());

        // Other categories write no size attribute, and fromXml then falls back to the type's own
        // precision.
        switch (desc.getDecimalDigits()) {
        case 1: // Decimal/numeric
            writer.writeAttribute("precision", field.getSize());
            writer.writeAttribute("scale", field.getDecimalDigits());
            break;

        case 2: // String
            writer.writeAttribute("length", field.getOrdinalValue());
            break;
        }

        writer.endInlineElement();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[path=").append(path.toString()).append("][mapped=");
        MetaPath.appendEscaped(result, mappedName, true);
        result.append(']');

        if (keyIndex >= 0)
            result.append("[key=").append(keyIndex).append(']');

        if (dataType >= 0)
            result.append("[type=").append(dataType)
                    .append("][size=").append(size)
                    .append("][scale=").append(scale).append(']');

        if (isJsonified())
            result.append("[JSONIFIED]");

        if (isPosition())
            result.append("[POSITION]");

        return result.toString();
    }
}
