package com.sforce.soap.partner.fault;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Code of an API fault. The wire text is the constant's own name; a code not listed here is
 * read as null.
 */
@XmlType(name = "ExceptionCode")
@XmlEnum
public enum ExceptionCode {

    INVALID_FIELD,
    INVALID_LOGIN,
    INVALID_QUERY_LOCATOR,
    INVALID_SESSION_ID,
    INVALID_TYPE,
    MALFORMED_ID,
    MALFORMED_QUERY,
    QUERY_TIMEOUT;

}
