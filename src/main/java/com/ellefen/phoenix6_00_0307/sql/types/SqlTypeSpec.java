package com.ellefen.phoenix6_00_0307.sql.types;

/**
 * Precision and scale of a type, as value readers and writers apply them.
 */
public abstract class SqlTypeSpec extends SqlType
{
    /**
     * Length of character and binary types, bits of bit types, digits of numeric types and the
     * display size of date-time types.
     */
    public final long precision;

    /**
     * Fraction digits of decimal and time types; 0 for every other kind.
     */
    public final int scale;

    protected SqlTypeSpec(int typeCode, long precision, int scale)
    {
        super(typeCode);
        this.precision = precision;
        this.scale = scale;
    }
}
