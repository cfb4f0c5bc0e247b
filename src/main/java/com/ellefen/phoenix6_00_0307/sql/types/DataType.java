package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.SessionInfo;

/**
 * Value conversion of an engine type. The value classes are String, Integer, Long, Double,
 * BigDecimal, Boolean, BinaryBuffer, TimeValueImpl and TimestampValueImpl.
 */
public interface DataType extends ColumnData
{
    /**
     * Converts a value held in the given type to this type and checks it against this type's
     * length and precision. A string or binary value that is too long raises error 3401, a number
     * out of range 3403.
     */
    Object convert(SessionInfo session, Object value, DataType type);

    /**
     * Converts a value held in the given type to this type's value class, without applying
     * this type's length or precision, as comparison operands need.
     */
    Object convertFrom(SessionInfo session, Object value, DataType type);

    /**
     * True when values of this type are used as they are, never converted.
     */
    boolean isPassThrough();
}
