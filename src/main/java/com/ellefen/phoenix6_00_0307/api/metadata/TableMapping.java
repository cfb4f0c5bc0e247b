/*
 * Maps one table between its native and renamed names, and records whether it is a plain table, a
 * normalized table reached by a path, or an unwound table described by a path and an unpath. read
 * works out the nesting kind from which attributes are present, not from the element name. It then
 * collects Column, Jsonify and Position children through ColumnMapping.fromXml. write picks the
 * element name from the MetaTable's specs, so its output follows the same attribute rule, and
 * writes each column through ColumnMapping.writeTo. getResultType turns the nesting kind into an
 * ElementKind.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

//===============================================
//								TableMapping
//===============================================
class TableMapping extends MappedElement implements Iterable<ColumnMapping> {

    private final LinkedList<ColumnMapping> columns;
    final String tableName;
    final MetaPath path;
    final MetaPath unpath;
    /**
     * Null for a plain table; only the four-argument constructor sets it.
     */
    private final NestingMode kind;

    private TableMapping(final String name) {
        this(name, null, null, null);
    }

    private TableMapping(final String name, final MetaPath path, final MetaPath unpath, final NestingMode kind) {
        this.tableName = name;
        this.path = path;
        this.unpath = unpath;
        this.kind = kind;
        columns = new LinkedList<>();
    }

    @Override
    public Iterator<ColumnMapping> iterator() {
        return columns.iterator();
    }

    /**
     * An element with only a path gives NORMALIZE, which maps to ElementKind.NORMALIZED; no
     * nesting kind maps to TABLE.
     */
    public ElementKind getResultType() {
        if (kind == null) {
            return ElementKind.TABLE;
        }

        switch(kind) {
        case UNWIND:
            return ElementKind.UNWOUND;

        case NORMALIZE:
            return ElementKind.NORMALIZED;

        default:
            return null;
        }
    }

    final NestingMode getOperation() {
        return kind;
    }

    static TableMapping read(final XMLStreamReader reader, final TypeRegistry<?> registry) throws XMLStreamException {

        final String tableName = MetaPath.unescape(reader.getAttributeValue(null, nativeAttr));

        /*
         * Check whether this is a normal table, a normalized table or an unwound table.
         */
        final MetaPath path = MetaPath.fromString(reader.getAttributeValue(null, pathAttr));
        final MetaPath unpath = MetaPath.fromString(reader.getAttributeValue(null, unpathAttr));

        final TableMapping tableMapping;

        // A non-null unpath takes precedence and makes the table unwound, keeping any path as
        // well; a path alone means normalized, and neither means a plain table.
        if (unpath != null) {
            tableMapping = new TableMapping(tableName, path, unpath, NestingMode.UNWIND);
        }
        else if (path != null) {
            tableMapping = new TableMapping(tableName, path, null, NestingMode.NORMALIZE);
        }
        else {
            tableMapping = new TableMapping(tableName);
        }

        tableMapping.mappedName = MetaPath.unescape(reader.getAttributeValue(null, renameAttr));

        // Only this element's own end tag ends the loop, so nested children are passed over
        // safely.
        final String finalName = reader.getLocalName();
        int event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals(finalName)) {

            switch (event) {
            case XMLStreamConstants.START_ELEMENT:

                if (isStartElementOf(reader, columnTag, jsonifyTag, positionTag)) {
                    final ColumnMapping column = ColumnMapping.fromXml(reader, registry);
                    tableMapping.columns.add(column);
                }
                break;

            default:
                break;
            }
            event = reader.next();
        }

        return tableMapping;
    }

    
    static void write(final MetaTable tableImplementation, final TypeRegistry<?> registry, final ConfigWriter writer) throws XMLStreamException {
    	
        // Mirrors read. An override spec gives Unwind, with path written only if a default spec
        // exists; a default spec alone gives Normalize, and neither gives Table. Because Unwind
        // always carries unpath, read recovers the same kind.
        if (tableImplementation.overrideSpec != null) {
            writer.startElement(unwindTag);

            if (tableImplementation.defaultSpec != null) {
                writer.writeAttribute(pathAttr, tableImplementation.defaultSpec.serialize());
            }
            
            writer.writeAttribute(unpathAttr, tableImplementation.overrideSpec.serialize());
        }
        else if (tableImplementation.defaultSpec != null) {
            writer.startElement(normalizeTag);
            writer.writeAttribute(pathAttr, tableImplementation.defaultSpec.serialize());
        }
        else {
            writer.startElement(tableTag);
        }

        // The native name comes from the table's kind node, the mapped name from the table node
        // itself.
        writer.writeAttribute(nativeAttr, MetaPath.escape(((MetadataNode) tableImplementation.kind).name));
        writer.writeAttribute(renameAttr, MetaPath.escape(((MetadataNode) tableImplementation).name));

        final MetaField[] columns = tableImplementation.getColumns();

        for (final MetaField column : columns) {
            ColumnMapping.writeTo(column, registry, writer);
        }

        writer.endElementWithIndent();
    }

    @Override
    public String toString() {
        // Builds [table=T][mapped=[M], then adds the path, unpath and nesting kind in brackets for
        // each one that is set.
        final StringBuilder builder = new StringBuilder();

        builder.append("[table=");
        MetaPath.appendEscaped(builder, tableName, true);
        builder.append("][mapped=[");
        MetaPath.appendEscaped(builder, mappedName, true);
        builder.append(']');

        if (path != null) {
            builder.append("[path=").append(path.toString()).append(']');
        }

        if (unpath != null) {
            builder.append("[unpath=").append(unpath.toString()).append(']');
        }

        if (kind != null) {
            builder.append('[').append(kind.toString()).append(']');
        }

        return builder.toString();
    }
}
