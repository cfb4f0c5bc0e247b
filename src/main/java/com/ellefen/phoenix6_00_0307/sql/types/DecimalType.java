package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * Numeric types. Values are Integer for TINYINT, SMALLINT and INTEGER, Long for BIGINT, Double
 * for FLOAT, REAL and DOUBLE and BigDecimal for NUMERIC and DECIMAL.
 */
public class DecimalType extends ScaledType
{
    /**
     * Bounds of the integer and double value classes, for range checks in BigDecimal.
     */
    public static final BigDecimal INTEGER_MAX = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal INTEGER_MIN = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal LONG_MAX = BigDecimal.valueOf(Long.MAX_VALUE);
    public static final BigDecimal LONG_MIN = BigDecimal.valueOf(Long.MIN_VALUE);
    public static final BigDecimal DOUBLE_MAX = new BigDecimal(Double.MAX_VALUE);
    /**
     * The most negative double, not Double.MIN_VALUE.
     */
    public static final BigDecimal DOUBLE_MIN = DOUBLE_MAX.negate();

    private static final BigDecimal TINYINT_MAX = BigDecimal.valueOf(Byte.MAX_VALUE);
    private static final BigDecimal TINYINT_MIN = BigDecimal.valueOf(Byte.MIN_VALUE);
    private static final BigDecimal SMALLINT_MAX = BigDecimal.valueOf(Short.MAX_VALUE);
    private static final BigDecimal SMALLINT_MIN = BigDecimal.valueOf(Short.MIN_VALUE);

    public DecimalType(int sqlType, long precision, int scale, int ordinal)
    {
        super(sqlType, Long.valueOf(precision), precision, scale, ordinal);
    }

    @Override
    public boolean isDecimal()
    {
        return true;
    }

    /**
     * Only NUMERIC and DECIMAL take a scale.
     */
    @Override
    public boolean isNullable()
    {
        return typeCode == Types.NUMERIC || typeCode == Types.DECIMAL;
    }

    @Override
    public Integer getMaxScale()
    {
        return isNullable() ? Integer.valueOf(getPrecision()) : null;
    }

    /**
     * Digits plus a sign, and a decimal point where the scale is positive; 23 for the
     * approximate kinds.
     */
    @Override
    public Integer getMaxDisplay()
    {
        switch (typeCode)
        {
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            return Integer.valueOf(23);
        default:
            return Integer.valueOf(getPrecision() + ((scale > 0) ? 2 : 1));
        }
    }

    /**
     * Integer kinds drop the fraction; a value outside the value class raises 3403, a string
     * that is not a number 3438.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        switch (typeCode)
        {
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            if (value instanceof Double)
                return value;
            if (value instanceof Number && !(value instanceof BigDecimal) && !(value instanceof BigInteger))
                return Double.valueOf(((Number) value).doubleValue());
            return Double.valueOf(inRange(toDecimal(value), DOUBLE_MIN, DOUBLE_MAX).doubleValue());
        case Types.TINYINT:
            return Integer.valueOf(toWhole(value, TINYINT_MIN, TINYINT_MAX).intValue());
        case Types.SMALLINT:
            return Integer.valueOf(toWhole(value, SMALLINT_MIN, SMALLINT_MAX).intValue());
        case Types.INTEGER:
            return Integer.valueOf(toWhole(value, INTEGER_MIN, INTEGER_MAX).intValue());
        case Types.BIGINT:
        case 25:
            return Long.valueOf(toWhole(value, LONG_MIN, LONG_MAX).longValue());
        default:
            return toDecimal(value);
        }
    }

    /**
     * NUMERIC and DECIMAL values are rounded half up to the scale; more integer digits than
     * precision minus scale raise 3403.
     */
    @Override
    protected Object checkLimits(Object value)
    {
        if (!isNullable())
            return value;
        BigDecimal decimal = ((BigDecimal) value).setScale(scale, RoundingMode.HALF_UP);
        if (decimal.precision() - decimal.scale() > precision - scale)
            throw SqlErrors.createError(3403);
        return decimal;
    }

    private static BigDecimal toWhole(Object value, BigDecimal min, BigDecimal max)
    {
        return inRange(toDecimal(value).setScale(0, RoundingMode.DOWN), min, max);
    }

    private static BigDecimal inRange(BigDecimal value, BigDecimal min, BigDecimal max)
    {
        if (value.compareTo(max) > 0 || value.compareTo(min) < 0)
            throw SqlErrors.createError(3403);
        return value;
    }

    private static BigDecimal toDecimal(Object value)
    {
        try
        {
            if (value instanceof BigDecimal)
                return (BigDecimal) value;
            if (value instanceof BigInteger)
                return new BigDecimal((BigInteger) value);
            if (value instanceof Double || value instanceof Float)
                return BigDecimal.valueOf(((Number) value).doubleValue());
            if (value instanceof Number)
                return BigDecimal.valueOf(((Number) value).longValue());
            if (value instanceof Boolean)
                return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
            if (value instanceof String)
                return new BigDecimal(((String) value).trim());
        }
        catch (NumberFormatException e)
        {
            // a malformed string, or NaN or an infinity
            throw SqlErrors.createError(3438);
        }
        throw SqlErrors.createError(5561);
    }
}
