package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Codes a failed create, update or delete of a custom object, custom field or profile reports.
 * The constant name is the wire text, and it is what the driver's error message shows. A code not
 * listed here is read as null.
 */
@XmlType(name = "StatusCode")
@XmlEnum
public enum StatusCode {

    CANNOT_DELETE_MANAGED_OBJECT,
    DELETE_FAILED,
    DUPLICATE_DEVELOPER_NAME,
    DUPLICATE_VALUE,
    ENTITY_IS_DELETED,
    FIELD_INTEGRITY_EXCEPTION,
    INSUFFICIENT_ACCESS_OR_READONLY,
    INVALID_CROSS_REFERENCE_KEY,
    INVALID_FIELD,
    INVALID_TYPE,
    LIMIT_EXCEEDED,
    NUMBER_OUTSIDE_VALID_RANGE,
    REQUIRED_FIELD_MISSING,
    STRING_TOO_LONG,
    UNKNOWN_EXCEPTION

}
