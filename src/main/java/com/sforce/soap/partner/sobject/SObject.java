package com.sforce.soap.partner.sobject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A record of any object type. type names the object; the field values are free elements in any,
 * written after type, fieldsToNull and Id in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sObject", propOrder = {
    "type",
    "fieldsToNull",
    "id",
    "any"
})
public class SObject {

    @XmlElement(required = true)
    private String type;
    @XmlElement(nillable = true)
    private List<String> fieldsToNull;
    // Nillable: an SObject without an Id is written as <Id xsi:nil="true"/>.
    @XmlElement(name = "Id", required = true, nillable = true)
    private String id;
    // Elements are kept as DOM elements; lax means an element bound to a known class may be read
    // as that class instead.
    @XmlAnyElement(lax = true)
    private List<Object> any;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    // Never returns null. The live list is returned, so names are added through it.
    public List<String> getFieldsToNull() {
        if (fieldsToNull == null) {
            fieldsToNull = new ArrayList<String>();
        }
        return this.fieldsToNull;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    // Never returns null. The live list is returned, so field elements are added through it.
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

}
