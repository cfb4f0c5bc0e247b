package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Status code of a record error. The wire text is the constant's own name. An error whose code
 * is not listed here is read with a null status code.
 */
@XmlType(name = "StatusCode")
@XmlEnum
public enum StatusCode {

    CANNOT_UPDATE_CONVERTED_LEAD,
    DUPLICATE_EXTERNAL_ID,
    DUPLICATE_VALUE,
    ENTITY_IS_DELETED,
    FIELD_INTEGRITY_EXCEPTION,
    INSUFFICIENT_ACCESS_OR_READONLY,
    INVALID_CROSS_REFERENCE_KEY,
    INVALID_FIELD,
    INVALID_FIELD_FOR_INSERT_UPDATE,
    INVALID_TYPE,
    INVALID_TYPE_ON_FIELD_IN_RECORD,
    MALFORMED_ID,
    MISSING_ARGUMENT,
    NUMBER_OUTSIDE_VALID_RANGE,
    REQUIRED_FIELD_MISSING,
    STRING_TOO_LONG;

    /**
     * Case-sensitive match on the wire text, for example "ENTITY_IS_DELETED". Any other text
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static StatusCode fromValue(String v) {
        return valueOf(v);
    }

}
