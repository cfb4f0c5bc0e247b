package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeSearchLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjectsType"
})
@XmlRootElement(name = "describeSearchLayouts")
public class DescribeSearchLayouts {

    private List<String> sObjectsType;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSObjectsType() {
        if (sObjectsType == null) {
            sObjectsType = new ArrayList<String>();
        }
        return this.sObjectsType;
    }

}
