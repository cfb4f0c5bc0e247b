package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

/**
 * Bit string type (SQL type 14): values are BinaryBuffer, at most length bits.
 */
public class SpecialType extends SimpleType
{
    public SpecialType(int sqlType, long length, int ordinal)
    {
        super(sqlType, length, ordinal);
    }

    /**
     * One character per bit.
     */
    @Override
    public Integer getMaxDisplay()
    {
        return Integer.valueOf(getPrecision());
    }

    /**
     * Booleans and numbers become a single bit, zero giving 0; other values convert as binary.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? BinaryBuffer.TRUE_VALUE : BinaryBuffer.FALSE_VALUE;
        if (value instanceof Number)
            return (((Number) value).doubleValue() != 0) ? BinaryBuffer.TRUE_VALUE : BinaryBuffer.FALSE_VALUE;
        return super.convertValue(value, type);
    }

    @Override
    protected Object checkLimits(Object value)
    {
        if (((BinaryBuffer) value).bitLength() > precision)
            throw SqlErrors.createError(3401);
        return value;
    }

    /**
     * A single bit becomes a Boolean, longer bit strings their bytes.
     */
    @Override
    protected Object toJavaObject(Object value)
    {
        BinaryBuffer bits = (BinaryBuffer) value;
        return bits.isBit() ? Boolean.valueOf(bits.getBytes()[0] != 0) : bits.getBytes();
    }
}
