package com.sforce.soap.partner.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Detail of the faults about a query or search text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApiQueryFault")
@XmlSeeAlso({
    InvalidFieldFault.class,
    InvalidSObjectFault.class,
    MalformedQueryFault.class,
    MalformedSearchFault.class
})
public class ApiQueryFault
    extends ApiFault
{


}
