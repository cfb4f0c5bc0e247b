package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The server's current time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetServerTimestampResult", propOrder = {
    "timestamp"
})
public class GetServerTimestampResult {

    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar timestamp;

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

}
