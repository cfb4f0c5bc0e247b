package com.ellefen.phoenix6_00_0307.sql.types;

/**
 * A type created by a type registry, with the attributes it was declared with.
 */
public abstract class BaseTypeInfo extends ColumnTypeImpl
{
    /**
     * The length or precision the type was declared with; null for kinds that take none
     * (date-time and boolean).
     */
    public final Long length;

    /**
     * Ordinal of the registry entry the type was created for; -1 for a type outside any registry.
     */
    public final int ordinal;

    protected BaseTypeInfo(int typeCode, Long length, long precision, int scale, int ordinal)
    {
        super(typeCode, precision, scale);
        this.length = length;
        this.ordinal = ordinal;
    }
}
