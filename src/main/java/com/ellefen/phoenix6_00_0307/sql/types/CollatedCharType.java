package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Character string types: values are String, at most length characters.
 */
public class CollatedCharType extends BaseTypeInfo
{
    private final CollationImpl collation;

    /**
     * The collation may be null.
     */
    public CollatedCharType(CollationImpl collation, int sqlType, long length, int ordinal)
    {
        super(sqlType, Long.valueOf(length), length, 0, ordinal);
        this.collation = collation;
    }

    @Override
    public Collation getCollation()
    {
        return collation;
    }

    @Override
    public boolean isCollated()
    {
        return true;
    }

    @Override
    public boolean isSized()
    {
        return true;
    }

    /**
     * Numbers give their plain text, booleans TRUE or FALSE, dates yyyy-mm-dd, timestamps
     * yyyy-mm-dd hh:mm:ss.f in the default time zone, times hh:mm:ss[.f] and binary values hex.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        if (value instanceof String)
            return value;
        if (value instanceof BigDecimal)
            return ((BigDecimal) value).toPlainString();
        if (value instanceof Number)
            return value.toString();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        if (value instanceof TimestampValue)
        {
            TimestampValue ts = (TimestampValue) value;
            if (type != null && type.getTypeCode() == Types.DATE)
                return new java.sql.Date(ts.getEpochSeconds() * 1000L).toString();
            Timestamp t = new Timestamp(ts.getEpochSeconds() * 1000L);
            t.setNanos(ts.getFraction());
            return t.toString();
        }
        if (value instanceof TimeValue)
            return formatTime((TimeValue) value);
        if (value instanceof BinaryData)
            return toHex(((BinaryData) value).getBytes());
        throw SqlErrors.createError(5561);
    }

    @Override
    protected Object checkLimits(Object value)
    {
        if (((String) value).length() > precision)
            throw SqlErrors.createError(3401);
        return value;
    }

    private static String formatTime(TimeValue value)
    {
        int seconds = value.getSecondsOfDay();
        StringBuilder buf = new StringBuilder(18);
        appendTwoDigits(buf, seconds / 3600).append(':');
        appendTwoDigits(buf, (seconds % 3600) / 60).append(':');
        appendTwoDigits(buf, seconds % 60);
        if (value.getFraction() > 0)
        {
            // nine digits, trailing zeros dropped: 500000000 gives ".5"
            String digits = Integer.toString(1000000000 + value.getFraction()).substring(1);
            int end = digits.length();
            while (digits.charAt(end - 1) == '0')
                end--;
            buf.append('.').append(digits, 0, end);
        }
        return buf.toString();
    }

    private static StringBuilder appendTwoDigits(StringBuilder buf, int value)
    {
        if (value < 10)
            buf.append('0');
        return buf.append(value);
    }

    private static String toHex(byte[] bytes)
    {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            buf.append(Character.forDigit((b >> 4) & 0xf, 16));
            buf.append(Character.forDigit(b & 0xf, 16));
        }
        return buf.toString();
    }
}
