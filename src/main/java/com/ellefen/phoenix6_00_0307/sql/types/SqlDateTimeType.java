package com.ellefen.phoenix6_00_0307.sql.types;

import java.sql.Types;

/**
 * Base of the date-time types: display size and fractional seconds from the scale.
 */
public abstract class SqlDateTimeType extends ScaledType
{
    /**
     * Nanoseconds in one unit of the last fraction digit, by scale: 10^(9 - scale).
     */
    private static final int[] FRACTION_UNITS = {
        1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1 };

    protected SqlDateTimeType(int sqlType, int scale, int ordinal)
    {
        super(sqlType, null, displaySize(sqlType, scale), scale, ordinal);
    }

    @Override
    public boolean isDateTime()
    {
        return true;
    }

    /**
     * Time and timestamp kinds take a scale; DATE does not.
     */
    @Override
    public boolean isNullable()
    {
        return typeCode != Types.DATE;
    }

    @Override
    public Integer getMaxScale()
    {
        return isNullable() ? Integer.valueOf(9) : null;
    }

    /**
     * Drops the fraction digits beyond the scale: 123456789 at scale 3 gives 123000000.
     */
    protected final int scaleNanos(int nanos)
    {
        int unit = FRACTION_UNITS[Math.min(Math.max(scale, 0), 9)];
        return nanos - nanos % unit;
    }

    /**
     * yyyy-mm-dd is 10; hh:mm:ss 8 and yyyy-mm-dd hh:mm:ss 19, plus a point and the fraction
     * digits, plus 6 for a +hh:mm zone.
     */
    static int displaySize(int sqlType, int scale)
    {
        int size;
        switch (sqlType)
        {
        case Types.DATE:
            return 10;
        case Types.TIME:
        case 94:
            size = 8;
            break;
        default:
            size = 19;
            break;
        }
        if (scale > 0)
            size += scale + 1;
        if (sqlType == 94 || sqlType == 95)
            size += 6;
        return size;
    }
}
