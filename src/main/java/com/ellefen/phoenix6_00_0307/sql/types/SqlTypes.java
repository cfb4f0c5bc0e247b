package com.ellefen.phoenix6_00_0307.sql.types;

import java.sql.Types;

/**
 * Shared engine types that belong to no type registry.
 */
public final class SqlTypes
{
    /**
     * TIMESTAMP with the standard default of 6 fraction digits.
     */
    public static final SqlDateTimeType DATE_TIME_TYPE = new DateTimeType(Types.TIMESTAMP, Types.TIMESTAMP, 6, -1);

    private SqlTypes()
    {
    }
}
