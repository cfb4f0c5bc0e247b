package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of upsert.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "externalIDFieldName",
    "sObjects"
})
@XmlRootElement(name = "upsert")
public class Upsert {

    @XmlElement(required = true)
    private String externalIDFieldName;
    private List<SObject> sObjects;

    public String getExternalIDFieldName() {
        return externalIDFieldName;
    }

    public void setExternalIDFieldName(String value) {
        this.externalIDFieldName = value;
    }

    // Never returns null. The live list is returned, so entries are added through it.
    public List<SObject> getSObjects() {
        if (sObjects == null) {
            sObjects = new ArrayList<SObject>();
        }
        return this.sObjects;
    }

}
