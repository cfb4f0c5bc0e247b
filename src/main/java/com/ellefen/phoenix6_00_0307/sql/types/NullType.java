package com.ellefen.phoenix6_00_0307.sql.types;

/**
 * Type of the NULL literal (code 0); its only value is null.
 */
public final class NullType extends ColumnTypeImpl
{
    private static final NullType instance = new NullType();

    private NullType()
    {
        super(0, 0, 0);
    }

    public static NullType getInstance()
    {
        return instance;
    }

    @Override
    public boolean isPassThrough()
    {
        return true;
    }

    @Override
    protected Object convertValue(Object value, DataType type)
    {
        return null;
    }
}
