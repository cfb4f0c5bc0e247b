package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeSObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjectType"
})
@XmlRootElement(name = "describeSObject")
public class DescribeSObject {

    @XmlElement(required = true)
    private String sObjectType;

    public String getSObjectType() {
        return sObjectType;
    }

    public void setSObjectType(String value) {
        this.sObjectType = value;
    }

}
