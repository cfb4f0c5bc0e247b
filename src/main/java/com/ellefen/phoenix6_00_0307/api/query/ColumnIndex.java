package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;

/**
 * Tells whether a qualified name designates the table of a result set.
 */
public class ColumnIndex
{
    static String REVISION = "$Revision: #1 $";

    private final MetaTable table;

    public ColumnIndex(MetaTable table)
    {
        this.table = table;
    }

    /**
     * A null schema or table name matches any.
     * @return the table when both names match it, otherwise null
     */
    public MetaTable findColumn(String schema, String tableName)
    {
        if (tableName != null && !tableName.equals(table.getText()))
            return null;
        if (schema != null && !schema.equals(table.getSchema().getText()))
            return null;
        return table;
    }
}
