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
 * Records of one object type deleted in a time span, with the span the server could cover.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetDeletedResult", propOrder = {
    "deletedRecords",
    "earliestDateAvailable",
    "latestDateCovered"
})
public class GetDeletedResult {

    private List<DeletedRecord> deletedRecords;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar earliestDateAvailable;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar latestDateCovered;

    // Never returns null: with no elements the list is empty.
    public List<DeletedRecord> getDeletedRecords() {
        if (deletedRecords == null) {
            deletedRecords = new ArrayList<DeletedRecord>();
        }
        return this.deletedRecords;
    }

    public XMLGregorianCalendar getEarliestDateAvailable() {
        return earliestDateAvailable;
    }

    public XMLGregorianCalendar getLatestDateCovered() {
        return latestDateCovered;
    }

}
