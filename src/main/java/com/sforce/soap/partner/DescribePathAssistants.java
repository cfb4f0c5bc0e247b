package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describePathAssistants.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "parentObjectType",
    "recordTypeId",
    "picklistValues"
})
@XmlRootElement(name = "describePathAssistants")
public class DescribePathAssistants {

    @XmlElement(required = true)
    private String parentObjectType;
    @XmlElement(required = true)
    private String recordTypeId;
    private List<String> picklistValues;

    public String getParentObjectType() {
        return parentObjectType;
    }

    public void setParentObjectType(String value) {
        this.parentObjectType = value;
    }

    public String getRecordTypeId() {
        return recordTypeId;
    }

    public void setRecordTypeId(String value) {
        this.recordTypeId = value;
    }

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getPicklistValues() {
        if (picklistValues == null) {
            picklistValues = new ArrayList<String>();
        }
        return this.picklistValues;
    }

}
