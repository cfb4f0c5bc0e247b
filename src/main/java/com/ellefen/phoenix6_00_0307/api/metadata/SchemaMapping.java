/*
 * Maps one database schema between its native name and a renamed name, and holds the table
 * mappings under it in document order. read parses the native, rename and default attributes of a
 * Schema element. It then passes every Table, Normalize or Unwind child to TableMapping.read until
 * it reaches its own end tag. write emits the same element and attributes from a MetaCatalog and
 * hands each table to TableMapping.write.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

//===============================================
//								SchemaMapping
//===============================================
class SchemaMapping extends MappedElement implements Iterable<TableMapping> {

    /**
     * Key used by the schema map in DatabaseMapping, fixed at construction.
     */
    final String nativeName;
    public boolean defaultSchema;
    private final LinkedList<TableMapping> tables;

    private SchemaMapping(String nativeName) {
        this.nativeName = nativeName;
        this.tables = new LinkedList<>();
    }

    @Override
    public Iterator<TableMapping> iterator() {
        return tables.iterator();
    }

    //===============================================
    //							read
    //===============================================
    static SchemaMapping read(final DatabaseMapping parent, final XMLStreamReader reader, final TypeRegistry<?> registry) throws XMLStreamException {

        final String        schemaName;
        int                 event;
        TableMapping        tableMapping;

        // Names are unescaped on read and escaped on write through MetaPath, so that special
        // characters survive the round trip.
        schemaName = MetaPath.unescape(reader.getAttributeValue(null, nativeAttr));

        final SchemaMapping schemaMapping = new SchemaMapping(schemaName);
        schemaMapping.mappedName    = MetaPath.unescape(reader.getAttributeValue(null, renameAttr));
        schemaMapping.defaultSchema = DataUtils.isTruthy(reader.getAttributeValue(null, defaultAttr));


        final String finalName = reader.getLocalName();
        event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals(finalName)) {

            switch (event) {
            case XMLStreamConstants.START_ELEMENT:

                if (isStartElementOf(reader, tableTag, normalizeTag, unwindTag)) {
                    tableMapping = TableMapping.read(reader, registry);
                    schemaMapping.tables.add(tableMapping);
                }
                break;

            default:
                break;
            }
            event = reader.next();
        }

        return schemaMapping;
    }

    //===============================================
    //							write
    //===============================================
    static void write(final MetaCatalog schemaObject, final TypeRegistry<?> registry, final ConfigWriter writer) throws XMLStreamException {

        writer.startElement(schemaTag);
        // The native name comes from the catalog's kind node and the mapped name from the catalog
        // itself; both are cast to MetadataNode to reach name.
        writer.writeAttribute(nativeAttr, MetaPath.escape(((MetadataNode) schemaObject.kind).name));
        writer.writeAttribute(renameAttr, MetaPath.escape(((MetadataNode) schemaObject).name));

        // default="true" is written only for a complete catalog; otherwise the attribute is left
        // out.
        if (schemaObject.complete) {
            writer.writeAttribute(defaultAttr, "true");
        }

        final int tableCount = schemaObject.getTableCount();

        for (int i=0; i<tableCount; ++i) {
            TableMapping.write(schemaObject.getTable(i), registry, writer);
        }

        writer.endElementWithIndent();
    }


    @Override
    public String toString() {
        // Produces output such as [package=sales][mapped=SALES][default=true], where the last part
        // appears only for a default schema.
        final StringBuilder builder = new StringBuilder();

        builder.append("[package=");
        MetaPath.appendEscaped(builder, nativeName, true);
        builder.append("][mapped=");
        MetaPath.appendEscaped(builder, mappedName, true);
        if (defaultSchema) {
            builder.append("][default=true");
        }

        builder.append(']');
        return builder.toString();
    }

}
