package com.ellefen.phoenix6_00_0307.sql.types;

import java.sql.Types;

/**
 * Types that take a scale: decimals and date-time kinds.
 */
public abstract class ScaledType extends BaseTypeInfo
{
    protected ScaledType(int sqlType, Long length, long precision, int scale, int ordinal)
    {
        super(sqlType, length, precision, scale, ordinal);
    }

    /**
     * Creates the scaled type for a SQL type: a DateTimeType for 91 to 95 (where length is not
     * used and DATE takes scale 0), a DecimalType of precision length for any other.
     */
    public static ScaledType create(int sqlType, long length, int scale, int ordinal)
    {
        switch (sqlType)
        {
        case Types.DATE:
            return new DateTimeType(Types.TIMESTAMP, sqlType, 0, ordinal);
        case Types.TIMESTAMP:
        case 95:
            return new DateTimeType(Types.TIMESTAMP, sqlType, scale, ordinal);
        case Types.TIME:
        case 94:
            return new DateTimeType(Types.TIME, sqlType, scale, ordinal);
        default:
            return new DecimalType(sqlType, length, scale, ordinal);
        }
    }

    @Override
    public boolean isScaled()
    {
        return true;
    }
}
