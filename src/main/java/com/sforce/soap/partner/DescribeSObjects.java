package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeSObjects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjectType"
})
@XmlRootElement(name = "describeSObjects")
public class DescribeSObjects {

    private List<String> sObjectType;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSObjectType() {
        if (sObjectType == null) {
            sObjectType = new ArrayList<String>();
        }
        return this.sObjectType;
    }

}
