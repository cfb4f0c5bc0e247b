package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

/**
 * The field a query is sorted by when the adapter sorts it (NestedResultSet.setOrderBy), and
 * the direction.
 */
public class SortColumn
{
    private final MetaField field;
    private final boolean descending;

    public SortColumn(MetaField field, boolean descending)
    {
        this.field = field;
        this.descending = descending;
    }

    public MetaField getField()
    {
        return field;
    }

    public boolean isDescending()
    {
        return descending;
    }
}
