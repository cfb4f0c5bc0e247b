package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;

/**
 * This holds the schemas and relationships of a MetaDatabase, with lookup maps by name and key,
 * and writes them as XML.
 */
public class DatabaseMetadata extends MetadataNode {
    static String revision = "$Revision: #1 $";
    static final int FORMAT_VERSION = 1;

    final NativeMetaData nativeMetaData;
    final ConnectionProperties properties;
    final MetaDatabase database;
    MetaCatalog[] schemas;
    HashMap<String, MetaCatalog> schemasByName;
    private HashMap<MetaPackage, MetaCatalog> schemasByKey;
    private FkLink[] relationships;
    private HashMap<String, FkLink> relationshipsByName;
    private final MetaMapInfo mapInfo;
    XMLStreamWriter writer;

    DatabaseMetadata(MetaDatabase database, NativeMetaData nativeMetaData, ConnectionProperties properties) {
        this.database = database;
        // The node name is taken from database.databaseInfo, so that value must be non-null here.
        this.mapInfo = database.databaseInfo;
        super.name = this.mapInfo.name;
        this.nativeMetaData = nativeMetaData;
        this.properties = properties;
    }

    /**
     * Get the MetaDatabase associated with this metadata
     * 
     * @return the MetaDatabase associated with this metadata
     */
    public MetaDatabase getDatabase() {
        return this.database;
    }

    public NativeMetaData getNativeMetaData() {
        return this.nativeMetaData;
    }

    /**
     * Get the number of schemas.
     * 
     * @return the number of schemas.
     */
    public int getSchemaCount() {
        // schemas stays null until setSchemas is called. Calls made before that throw
        // NullPointerException.
        return this.schemas.length;
    }

    public MetaCatalog getSchema( int index) {
        return this.schemas[index];
    }

    public MetaCatalog getSchemaByName( String name) {
        return this.schemasByName.get(name);
    }

    public MetaCatalog getSchemaByKey( MetaPackage smk) {
        return this.schemasByKey.get(smk);
    }

    /**
     * Get a schema that is complete
     * 
     * Returns the first complete schema. If there is none, the first schema is
     * marked complete and returned. Returns null if there are no schemas.
     */
    public MetaCatalog getDefaultSchema() {
        MetaCatalog schema = null;
        MetaCatalog anySchema = null;
        // anySchema ends up as the first schema examined. The loop stops at the first complete
        // schema.
        for (MetaCatalog t : this.schemas) {
            if (t.complete) {
                schema = t;
                break;
            }
            if (anySchema == null) {
                anySchema = t;
            }
        }

        if (schema == null) {
            if (anySchema != null) {
                // As a side effect, the chosen schema is marked complete, so later calls return it
                // directly.
                anySchema.setComplete(true);
                schema = anySchema;
            }
        }
        return schema;
    }

    /**
     * Searches all schemas for a table whose kind matches the passed MetaObject.
     * 
     * @param object The MetaObject to find a table for.
     * @return The associated table, or null if not found
     */
    public MetaTable getTableByMetaObject( MetaObject object) {
        for (MetaCatalog schema : schemas) {
            for (MetaTable t : schema.getTables()) {
                // Kinds are compared by identity. The first match in schema order wins.
                if (t.getKind() == object) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Find a table by schema and table name
     */
    public MetaTable findTable( String schemaName, String tableName) {
        MetaTable table = null;

        // An unknown schema name gives a null table rather than an error.
        MetaCatalog schema = this.getSchemaByName(schemaName);
        if (schema != null) {
            table = schema.getTableByName(tableName);
        }
        return table;
    }

    public void setSchemas( ArrayList<MetaCatalog> schemas) {
        // Both maps are rebuilt from scratch. If names or keys repeat, the later schema wins in
        // the map, while the array keeps both.
        schemasByName = new HashMap<String, MetaCatalog>();
        schemasByKey = new HashMap<MetaPackage, MetaCatalog>();
        this.schemas = new MetaCatalog[schemas.size()];
        schemas.toArray(this.schemas);
        for (MetaCatalog t : this.schemas) {
            schemasByName.put(t.getText(), t);
            schemasByKey.put(t.kind, t);
        }
    }

    public void setRelationships( ArrayList<FkLink> relationships) {
        int n = relationships.size();
        this.relationships = new FkLink[n];
        relationships.toArray(this.relationships);
        // The capacity is the relationship count plus 30. If names repeat, the last relationship
        // wins.
        this.relationshipsByName = new HashMap<String, FkLink>(n + 30);
        for (FkLink r : this.relationships) {
            this.relationshipsByName.put(r.getText(), r);
        }
    }

    public FkLink getRelationship( int n) {
        return this.relationships[n];
    }

    public int getRelationshipCount() {
        return this.relationships.length;
    }

    public FkLink getRelationshipByName( String name) {
        return this.relationshipsByName.get(name);
    }

    /**
     * Find relationships which connect two tables, in either direction.
     * 
     * @param pkTable
     * @param fkTable
     * @return A list of relationships, or null if none were found
     */
    public ArrayList<FkLink> findRelationships( MetaTable pkTable, MetaTable fkTable) {
        ArrayList<FkLink> list = null;

        for (FkLink relationship : this.relationships) {
            MetaTable pk = relationship.getFromTable();
            MetaTable fk = relationship.getToTable();

            // Tables are matched by identity, in either direction.
            if ((pk == pkTable && fk == fkTable) || (fk == pkTable && pk == fkTable)) {
                if (list == null) {
                    list = new ArrayList<FkLink>();
                }
                list.add(relationship);
            }
        }
        return list;
    }

    /**
     * Find relationships which connect two tables through the given columns.
     * 
     * @param pkTable The primary key side table
     * @param pkColumn The primary key side column
     * @param fkTable The foreign key side table
     * @param fkColumn The foreign key side column
     * @return A list of relationships, or null if none were found
     */
    public ArrayList<FkLink> findRelationships( MetaTable pkTable, MetaField pkColumn, MetaTable fkTable, MetaField fkColumn) {
        ArrayList<FkLink> list = null;

        for (FkLink relationship : this.relationships) {
            MetaTable pk = relationship.getFromTable();
            MetaTable fk = relationship.getToTable();

            if (pk == pkTable && fk == fkTable) {
                int index = relationship.indexOfColumnPair(pkColumn, fkColumn);
                if (-1 != index) {
                    if (list == null) {
                        list = new ArrayList<FkLink>();
                    }
                    list.add(relationship);
                }
            } else if (fk == pkTable && pk == fkTable) {
                // When the relationship runs the other way, the column pair is swapped to match
                // its from and to sides.
                int index = relationship.indexOfColumnPair(fkColumn, pkColumn);
                if (-1 != index) {
                    if (list == null) {
                        list = new ArrayList<FkLink>();
                    }
                    list.add(relationship);
                }
            }
        }
        return list;
    }

    /**
     * Find relationships whose first foreign key column is the given column in its own table.
     */
    public List<FkLink> findRelationshipsFor( MetaField select) {
        MetaTable table = select.getOwner();
        List<FkLink> list = new ArrayList<FkLink>();
        for (FkLink rel : this.relationships) {
            // Only the relationship's first to-column is checked, and it must belong to its own
            // to-table.
            if (rel.getFirstToColumn() == select && rel.getToTable() == table) {
                list.add(rel);
            }
        }
        return list;
    }

    public String getSessionOptions() {
        return this.mapInfo.getSessionOptions();
    }

    public String getConfigOptions() {
        return this.mapInfo.getConfigOptions();
    }

    /**
     * The ConnectionProperties object given to this metadata.
     * 
     * @return The ConnectionProperties object given to this metadata
     */
    public ConnectionProperties getConnectionProperties() {
        return this.properties;
    }

    public String getAdapterType() {
        return this.mapInfo.getAdapterType();
    }

    /**
     * Writes the schemas and relationships as indented XML.
     * 
     * @param out
     * @throws XMLStreamException 
     */
    public void write( OutputStream out) throws XMLStreamException {
        // The writer is kept in a field, which the write helpers below use.
        writer = AbstractStatement.newXmlOutputFactory().createXMLStreamWriter(out, "UTF-8");
        // Wrapping the writer makes every element after this point indented.
        writer = new IndentingXmlWriter(writer);
        writer.writeStartDocument();
        writer.writeStartElement("Database");
        for (MetaCatalog schema : schemas) {
            writeSchema(schema);
        }
        for (FkLink r : relationships) {
            writeRelationship(r);
        }
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
        // Closing an XMLStreamWriter does not close out, so the caller still owns the stream.
        writer.close();
    }

    private final void writeSchema( MetaCatalog schema) throws XMLStreamException {
        writer.writeStartElement("Schema");
        writer.writeAttribute("name", schema.getText());
        for (int i = 0; i < schema.getTableCount(); i++) {
            writeTable(schema.getTable(i));
        }
        writer.writeEndElement();
    }

    private final void writeTable( MetaTable table) throws XMLStreamException {
        writer.writeStartElement("Table");
        writer.writeAttribute("name", table.getText());
        if (table.client != null) {
            // The value joins the kind and client names with '_'. For example, kind "Order" and
            // client "Items" give "Order_Items".
            writer.writeAttribute("SourceField", table.getKind().getText() + "_" + table.getClient().getText());
        }
        for (int i=0; i < table.getColumnCount(); i++) {
            writeColumn( table.getColumn(i));
        }
        writer.writeEndElement();
    }

    private final void writeColumn( MetaField column) throws XMLStreamException {
        // Column is an empty element, so the attributes that follow attach to it and depth does
        // not change.
        writer.writeEmptyElement("Column");
        writer.writeAttribute("name", column.getText());
        writer.writeAttribute("nativeType", column.getSourceName());
        writer.writeAttribute("id", Integer.toString(column.getPosition()));
        int pko = column.getRelationOrdinal();
        // -1 means the column has no primary key ordinal, so the attribute is left out.
        if (pko != -1) {
            writer.writeAttribute("primaryKeyOrdinal", Integer.toString(pko));
        }
        if (column.getComplexType() != null) {
            writer.writeAttribute("SourceField", column.getOwner().getText() + "_" + column.getComplexType().getText());
        }
    }

    private final void writeRelationship( FkLink relationship) throws XMLStreamException {
        writer.writeStartElement("Relationship");
        writer.writeAttribute("name", relationship.getText());
        writer.writeAttribute("pkTable", relationship.getFromTable().getText());
        writer.writeAttribute("fkTable", relationship.getToTable().getText());
        writer.writeAttribute("parentToChild", relationship.allowsDown() ? "true" : "false");
        writer.writeAttribute("childToParent", relationship.allowsUp() ? "true" : "false");
        // Each side's columns are written as Column elements nested under pkColumn and fkColumn.
        writer.writeStartElement("pkColumn");
        for (int i=0; i < relationship.getFromColumnCount(); i++) {
            writeColumn( relationship.getFromColumn(i));
        }        
        writer.writeEndElement();
        writer.writeStartElement("fkColumn");
        for (int i=0; i < relationship.getFromColumnCount(); i++) {
            writeColumn( relationship.getToColumn(i));
        }        
        writer.writeEndElement();
        writer.writeEndElement();
    }

}
