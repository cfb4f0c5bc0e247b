package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table of a mapped schema, built by MetaMapBuilder from a native object (kind) and, for the
 * tables of a nested collection, from one of its nested fields (client).
 * <p>
 * defaultSpec is the path of the nested field whose elements are the rows of a normalized table;
 * overrideSpec is the path of the collection unwound into the rows of the table. getSpec gives the
 * one in force, null for a plain table whose rows are the objects themselves.
 */
public class MetaTable extends MetadataNode {
    static String revision = "$Revision: #1 $";

    final MetaCatalog catalog;
    final MetaObject kind;
    NestedField client;
    final MetaPath defaultSpec;
    MetaPath overrideSpec;
    private final NestingMode operation;

    private MetaField[] columns;
    private MetaField[] keyColumns;
    private HashMap<String, MetaField> columnsByName;

    /**
     * A table whose rows are the objects of kind.
     */
    MetaTable(String name, MetaCatalog catalog, MetaObject kind, NestingMode operation) {
        this(name, catalog, kind, null, operation);
    }

    /**
     * A table whose rows are the elements of the nested field client of kind.
     */
    MetaTable(String name, MetaCatalog catalog, MetaObject kind, NestedField client, NestingMode operation) {
        this.name = name;
        this.catalog = catalog;
        this.kind = kind;
        this.client = client;
        this.defaultSpec = client == null ? null : client.getMetaPath();
        this.operation = operation;
    }

    public MetaObject getKind() {
        return kind;
    }

    public MetaCatalog getSchema() {
        return catalog;
    }

    /**
     * The native metadata the table was built from.
     */
    public NativeMetaData getSource() {
        return kind.getRoot();
    }

    public NestedField getClient() {
        return client;
    }

    public MetaPath getSpec() {
        return overrideSpec != null ? overrideSpec : defaultSpec;
    }

    /**
     * How the rows were taken out of the native object: null for a plain table, NORMALIZE or
     * UNWIND for the rows of a nested collection.
     */
    public NestingMode getOptions() {
        return operation;
    }

    /**
     * Sets the columns in their final order. The key columns are taken from them, ordered by
     * relation ordinal, so every key column must have its ordinal by then.
     */
    public void setColumns(ArrayList<MetaField> columns) {
        this.columns = columns.toArray(new MetaField[columns.size()]);
        this.columnsByName = new HashMap<String, MetaField>();
        int keyCount = 0;
        for (MetaField column : this.columns) {
            columnsByName.put(column.name, column);
            if (column.getRelationOrdinal() >= 0) {
                keyCount++;
            }
        }
        keyColumns = new MetaField[keyCount];
        for (MetaField column : this.columns) {
            if (column.getRelationOrdinal() >= 0) {
                keyColumns[column.getRelationOrdinal()] = column;
            }
        }
    }

    public MetaField[] getColumns() {
        return columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public MetaField getColumn(int index) {
        return columns[index];
    }

    public MetaField getColumnByName(String name) {
        return columnsByName.get(name);
    }

    /**
     * The column built from the given native column, or null.
     */
    public MetaField getColumnByKey(MetaColumn key) {
        for (MetaField column : columns) {
            if (column.getDefinition() == key) {
                return column;
            }
        }
        return null;
    }

    public MetaField[] getKeyColumns() {
        return keyColumns;
    }

    /**
     * Nothing changes when no column has the old name.
     */
    public void renameColumn(String oldName, String newName) {
        MetaField column = columnsByName.remove(oldName);
        if (column != null) {
            column.setName(newName);
            columnsByName.put(newName, column);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
