package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of retrieve.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fieldList",
    "sObjectType",
    "ids"
})
@XmlRootElement(name = "retrieve")
public class Retrieve {

    @XmlElement(required = true)
    private String fieldList;
    @XmlElement(required = true)
    private String sObjectType;
    private List<String> ids;

    public String getFieldList() {
        return fieldList;
    }

    public void setFieldList(String value) {
        this.fieldList = value;
    }

    public String getSObjectType() {
        return sObjectType;
    }

    public void setSObjectType(String value) {
        this.sObjectType = value;
    }

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return this.ids;
    }

}
