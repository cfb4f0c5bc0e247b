package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;

/**
 * The engine's side of one table of a query pushed down to the api layer: a NestedResultSet or
 * ColumnGroup is built on it, asks it which fields the query uses and what filter it pushes down,
 * and hands it the rows it fetches (see api.query.BaseResultSet).
 */
public interface ColumnHandle
{
    /**
     * The table the rows are read from.
     */
    MetaTable getMetaTable();

    /**
     * One flag per field of the table, set when the query uses the field.
     */
    boolean[] getNullFlags();

    /**
     * The filter pushed down for the table, or null for every row.
     */
    ColumnDescriptor getBaseDescriptor();

    /**
     * Takes one fetched row, its values in the order of the table's fields. repeated is true for
     * the parent rows of a ColumnGroup, which come once per referencing row: the handle keeps one
     * row per key.
     */
    void addRow(ConnectionContext context, Object[] row, boolean repeated);

    /**
     * Whether a child with no rows still gets one row holding its link value (outer join).
     */
    boolean getFetchFlag();

    /**
     * Drops the rows taken so far.
     */
    void clearRows();

    /**
     * The engine column of a field of the table.
     */
    ColumnSlot getColumnSlot(int field);
}
