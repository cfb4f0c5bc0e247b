package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.HashMap;

/**
 * A routine (stored procedure) of a mapped schema, as the map builder's listKeyMappings lists it:
 * a named group of columns, its parameters. The service connection lists the routines
 * (AbstractStatement.getColumns) and loads the columns of each (addColumn), which sets them here.
 */
public class MetaRoutine extends MetadataNode {
    static String revision = "$Revision: #1 $";

    /**
     * The routine's description as the service gives it, or null.
     */
    protected String description;

    /**
     * The columns by name (getText); null until the columns are set.
     */
    protected HashMap<String, MetaColumn> parametersByName;

    private MetaColumn[] columns;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets the columns, in order, and indexes them by name; the routine's metadata is loaded from
     * then on.
     */
    public void setColumns(MetaColumn[] columns) {
        this.columns = columns;
        this.parametersByName = new HashMap<String, MetaColumn>();
        for (MetaColumn column : columns) {
            parametersByName.put(column.getText(), column);
        }
    }

    /**
     * @return the columns, or null until they are set
     */
    public MetaColumn[] getColumns() {
        return columns;
    }

    public MetaColumn getColumn(int index) {
        return columns[index];
    }

    /**
     * @return the number of columns, 0 until they are set
     */
    public int getColumnCount() {
        return (columns == null) ? 0 : columns.length;
    }

    /**
     * @return the column of that name, or null
     */
    public MetaColumn findColumn(String name) {
        return (parametersByName == null) ? null : parametersByName.get(name);
    }

    public boolean hasParameters() {
        return getColumnCount() > 0;
    }

    /**
     * Whether the columns have been set.
     */
    public boolean isMetadataLoaded() {
        return columns != null;
    }
}
