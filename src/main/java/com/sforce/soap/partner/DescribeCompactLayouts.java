package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeCompactLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjectType",
    "recordTypeIds"
})
@XmlRootElement(name = "describeCompactLayouts")
public class DescribeCompactLayouts {

    @XmlElement(required = true)
    private String sObjectType;
    private List<String> recordTypeIds;

    public String getSObjectType() {
        return sObjectType;
    }

    public void setSObjectType(String value) {
        this.sObjectType = value;
    }

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getRecordTypeIds() {
        if (recordTypeIds == null) {
            recordTypeIds = new ArrayList<String>();
        }
        return this.recordTypeIds;
    }

}
