package com.ellefen.phoenix6_00_0307.api.schematool;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.io.ResourceContext;
import com.ellefen.phoenix6_00_0307.api.metadata.ConfigWriter;

/**
 * One MappedSchema entry of the SchemaView of a .config file, and the column items a
 * MetadataSource lists for a table. The adapter that creates an item (ResourceContext) knows its
 * content, so it reads and writes it.
 */
public abstract class SchemaItem {
    static String revision = "$Revision: #1 $";

    /**
     * Reads the content of the entry; the reader is on its start element and is left on its end
     * element.
     */
    public abstract void read(XMLStreamReader reader, ResourceContext context) throws XMLStreamException;

    /**
     * Writes the entry as a MappedSchema element with its name attribute and content.
     */
    public abstract void writeTo(ConfigWriter writer) throws XMLStreamException;
}
