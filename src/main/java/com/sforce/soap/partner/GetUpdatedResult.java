package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the records of one object type changed in a time span, and the last time the answer
 * covers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUpdatedResult", propOrder = {
    "ids",
    "latestDateCovered"
})
public class GetUpdatedResult {

    private List<String> ids;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar latestDateCovered;

    // Never returns null: with no elements the list is empty.
    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return this.ids;
    }

    public XMLGregorianCalendar getLatestDateCovered() {
        return latestDateCovered;
    }

}
