package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.sql.SessionInfo;

/**
 * Type of an expression or routine parameter.
 */
public interface ColumnType extends DataType
{
    /**
     * Converts an engine value to the Java object a routine receives for this type: dates, times
     * and timestamps become java.sql.Date, Time and Timestamp, binary values byte arrays, a single
     * bit a Boolean. Other values keep their class.
     */
    Object convert(SessionInfo session, Object value);
}
