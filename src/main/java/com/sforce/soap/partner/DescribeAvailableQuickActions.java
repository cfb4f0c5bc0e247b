package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeAvailableQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sobjectType"
})
@XmlRootElement(name = "describeAvailableQuickActions")
public class DescribeAvailableQuickActions {

    @XmlElement(required = true)
    private String sobjectType;

    public String getSobjectType() {
        return sobjectType;
    }

    public void setSobjectType(String value) {
        this.sobjectType = value;
    }

}
