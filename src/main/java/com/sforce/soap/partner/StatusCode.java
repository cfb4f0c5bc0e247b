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

    DUPLICATE_VALUE,
    ENTITY_IS_DELETED,
    FIELD_INTEGRITY_EXCEPTION,
    NUMBER_OUTSIDE_VALID_RANGE,
    STRING_TOO_LONG;

    /**
     * Case-sensitive match on the wire text, for example "ENTITY_IS_DELETED". Any other text
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static StatusCode fromValue(String v) {
        return valueOf(v);
    }

}
