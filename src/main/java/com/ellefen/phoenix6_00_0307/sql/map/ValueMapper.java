package com.ellefen.phoenix6_00_0307.sql.map;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared instances of common values, so that equal values read from many rows need not be kept
 * once per row.
 */
public final class ValueMapper
{
    /**
     * Argument array of a routine call without arguments.
     */
    public static final Object[] NO_ARGS = new Object[0];

    /**
     * Strings longer than this are never pooled.
     */
    static final int MAX_POOLED_LENGTH = 64;

    /**
     * The pool stops taking new strings at this size.
     */
    static final int MAX_POOLED_STRINGS = 16384;

    private static final ConcurrentHashMap<String, String> strings = new ConcurrentHashMap<String, String>();

    private ValueMapper()
    {
    }

    /**
     * BigDecimal.ZERO, ONE or TEN for a value equal to one of them (same scale), otherwise the
     * value itself.
     */
    public static BigDecimal normalizeDecimal(BigDecimal value)
    {
        if (value == null || value.scale() != 0)
            return value;
        if (value.equals(BigDecimal.ZERO))
            return BigDecimal.ZERO;
        if (value.equals(BigDecimal.ONE))
            return BigDecimal.ONE;
        if (value.equals(BigDecimal.TEN))
            return BigDecimal.TEN;
        return value;
    }

    /**
     * The pooled instance equal to value; short strings are added to the pool while it has room.
     */
    public static String normalizeString(String value)
    {
        if (value == null || value.length() > MAX_POOLED_LENGTH)
            return value;
        String pooled = strings.get(value);
        if (pooled != null)
            return pooled;
        if (strings.size() >= MAX_POOLED_STRINGS)
            return value;
        pooled = strings.putIfAbsent(value, value);
        return pooled == null ? value : pooled;
    }
}
