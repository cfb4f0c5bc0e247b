package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeQuickActionsForRecordType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quickActionList",
    "recordType"
})
@XmlRootElement(name = "describeQuickActionsForRecordType")
public class DescribeQuickActionsForRecordType {

    private List<String> quickActionList;
    @XmlElement(required = true)
    private String recordType;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getQuickActionList() {
        if (quickActionList == null) {
            quickActionList = new ArrayList<String>();
        }
        return this.quickActionList;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String value) {
        this.recordType = value;
    }

}
