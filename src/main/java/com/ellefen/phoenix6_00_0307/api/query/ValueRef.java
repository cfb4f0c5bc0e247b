package com.ellefen.phoenix6_00_0307.api.query;

/**
 * A value of a result set: the field it is read from and where it was located.
 */
public class ValueRef
{
    static String REVISION = "$Revision: #1 $";

    private final MetaFieldRef field;
    private final ValueLocator location;

    public ValueRef(MetaFieldRef field, ValueLocator location)
    {
        this.field = field;
        this.location = location;
    }

    /**
     * @return the name of the field
     */
    public String getName()
    {
        return field.getField().getText();
    }
}
