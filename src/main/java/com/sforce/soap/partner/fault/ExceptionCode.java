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

    INVALID_LOGIN,
    INVALID_SESSION_ID,
    QUERY_TIMEOUT;

}
