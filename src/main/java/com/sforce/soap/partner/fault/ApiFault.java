package com.sforce.soap.partner.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Detail of every API fault: a code and a message. Callers read only the fault's message, so
 * the bean keeps no accessors; the fields let the detail element be read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApiFault", propOrder = {
    "exceptionCode",
    "exceptionMessage"
})
@XmlSeeAlso({
    ApiQueryFault.class,
    LoginFault.class,
    InvalidIdFault.class,
    InvalidQueryLocatorFault.class,
    InvalidNewPasswordFault.class,
    InvalidOldPasswordFault.class,
    UnexpectedErrorFault.class
})
public class ApiFault {

    private ExceptionCode exceptionCode;
    private String exceptionMessage;

}
