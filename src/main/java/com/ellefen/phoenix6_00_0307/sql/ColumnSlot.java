package com.ellefen.phoenix6_00_0307.sql;

/**
 * The engine column of one field of a table of a query: the field's position in the rows of
 * the table's handle.
 */
public final class ColumnSlot
{
    public final ColumnHandle handle;
    public final int field;

    public ColumnSlot(ColumnHandle handle, int field)
    {
        this.handle = handle;
        this.field = field;
    }
}
