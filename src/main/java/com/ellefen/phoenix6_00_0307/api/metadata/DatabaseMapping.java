/*
 * Holds the schema-mapping settings of a database, read from and written to XML. read consumes one
 * element: it takes naming options from its attributes, then walks child elements until its own
 * end tag. It hands each Schema child to SchemaMapping.read and stores the result by native name.
 * write works from the live MetaDatabase and ConnectionProperties rather than from a
 * DatabaseMapping instance, and uses the same attribute names so that read can load its output
 * back. The special-character and truncate settings are stored as indexes into DriverProperties
 * value arrays and written out as the names at those indexes.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

//===============================================
//									MapDatabase
//===============================================
public class DatabaseMapping extends MappedElement implements MapTags {

    /**
     * Keyed by each schema's native name; a later Schema element with the same native name
     * replaces the earlier one.
     */
    private final Map<String, SchemaMapping> schemas;
    private boolean uppercaseIdentifiers;
    private boolean useIntegrationNames;
    private boolean mapSystemColumnNames;
    private int specialCharBehavior;
    private int truncateMethod;
    private String keywordConflictSuffix;

    /**
     * Private, so instances come only from read.
     */
    private DatabaseMapping() {
        schemas = new HashMap<>();
    }

    /**
     * Looks up by native name, unlike hasSchema, which matches mapped names.
     */
    public SchemaMapping getSchema(final String name) {
        return schemas.get(name);
    }

    public boolean isUppercaseIdentifiers() {
        return uppercaseIdentifiers;
    }

    public boolean isUseIntegrationNames() {
        return useIntegrationNames;
    }

    public boolean isMapSystemColumnNames() {
        return mapSystemColumnNames;
    }

    public int getSpecialCharBehavior() {
        return specialCharBehavior;
    }

    public int getTruncateMethod() {
        return truncateMethod;
    }

    public String getKeywordConflictSuffix() {
        return keywordConflictSuffix;
    }

    /**
     * Linear scan over every schema comparing the mapped (renamed) name, so its cost grows with
     * the schema count.
     */
    public boolean hasSchema(String schemaName) {

        for (SchemaMapping schema : schemas.values()) {
            if (schema.mappedName.equals(schemaName)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns the mapped name of a schema flagged as default, or null if none is flagged; if
     * several are flagged, HashMap iteration order decides which one wins.
     */
    public String getDefaultSchemaName() {

        for (SchemaMapping schema : schemas.values()) {
            if (schema.defaultSchema) {
                return schema.mappedName;
            }
        }
        return null;

    }

    //===============================================
    //								read
    //===============================================
    public static DatabaseMapping read(final XMLStreamReader reader, final TypeRegistry<?> registry) throws XMLStreamException {

        final DatabaseMapping mapping = new DatabaseMapping();

        mapping.uppercaseIdentifiers = DataUtils.isTruthy(reader.getAttributeValue(null, "uppercaseidentifiers"));
        mapping.useIntegrationNames = DataUtils.isTruthy(reader.getAttributeValue(null, "useintegrationnames"));
        mapping.mapSystemColumnNames = DataUtils.isTruthy(reader.getAttributeValue(null, "mapsystemcolumnnames"));
        mapping.keywordConflictSuffix = reader.getAttributeValue(null, "keywordconflictsuffix");

        final String specChar = reader.getAttributeValue(null, "specialcharbehavior");
        // The attribute text becomes a position in SPECIAL_CHAR_VALUES, with "strip" passed as the
        // preferred value; write reverses this by indexing the same array, so the two agree only
        // while that array keeps its order.
        mapping.specialCharBehavior = DataUtils.indexOfPreferred(DriverProperties.SPECIAL_CHAR_VALUES, specChar, "strip");

        // This attribute name is camel-cased, unlike its siblings, and read and write must keep
        // the same spelling.
        final String truncate = reader.getAttributeValue(null, "truncateMethod");
        mapping.truncateMethod = DataUtils.indexOfPreferred(DriverProperties.TRUNCATE_VALUES, truncate, "asis");

        // Remembering the opening element's local name lets the loop pass over nested elements and
        // stop only at the matching end tag.
        final String         finalName      =  reader.getLocalName();
        SchemaMapping        schema;

        int event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals(finalName)) {

            switch (event) {
            case XMLStreamConstants.START_ELEMENT:

                // Child elements other than Schema are ignored.
                if (isStartElement(reader, schemaTag)) {
                    schema = SchemaMapping.read(mapping, reader, registry);
                    mapping.schemas.put(schema.nativeName, schema);
                }
                break;

            default:
                break;
            }
            event = reader.next();
        }

        return mapping;
    }

    //===============================================
    //								write
    //===============================================
    public static void write(final MetaDatabase database, final ConfigWriter writer, final ConnectionProperties properties) throws XMLStreamException {
        writer.startElement(mapDatabaseTag);

        // These settings come from the connection properties, not from any parsed mapping.
        final boolean uppercaseIdentifiers = properties.getBoolean("uppercaseidentifiers");
        final boolean useIntegrationNames = properties.getBoolean("useintegrationnames");
        final boolean mapSystemColumnNames = properties.getBoolean("mapsystemcolumnnames");
        final int specialCharBehavior = properties.getInteger("specialcharbehavior");
        final int truncateMethod = properties.getInteger("truncateMethod");
        final String keywordConflictSuffix = properties.getString("keywordconflictsuffix");

        writer.writeAttribute("uppercaseidentifiers", uppercaseIdentifiers);
        writer.writeAttribute("useintegrationnames", useIntegrationNames);
        writer.writeAttribute("mapsystemcolumnnames", mapSystemColumnNames);
        // Both integer settings are indexes and must lie within their arrays' bounds; they are
        // written as the names at those positions.
        writer.writeAttribute("specialcharbehavior", DriverProperties.SPECIAL_CHAR_VALUES[specialCharBehavior]);
        writer.writeAttribute("truncateMethod", DriverProperties.TRUNCATE_VALUES[truncateMethod]);
        
        // The suffix attribute is left out when it is empty.
        if (!DataUtils.isEmpty(keywordConflictSuffix)) {
            writer.writeAttribute("keywordconflictsuffix", keywordConflictSuffix);
        }

        // Schema children are written only when the database has a schema; each routine becomes
        // one Schema element through SchemaMapping.write.
        if (database.getSchema() != null) {
            final TypeRegistry<?> registry = database.getAdapter().getTypeMapper();
            final int count = database.getRoutineCount();

            for (int i=0; i<count; ++i) {
                SchemaMapping.write(database.getRoutineAt(i), registry, writer);
            }
        }

        // Puts the closing tag on its own indented line after the children.
        writer.endElementWithIndent();
    }
}
