package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;

/**
 * Refers to the field a value is read from.
 */
public class MetaFieldRef
{
    static String REVISION = "$Revision: #1 $";

    private final MetaField field;

    public MetaFieldRef(MetaField field)
    {
        this.field = field;
    }

    public MetaField getField()
    {
        return field;
    }
}
