package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of queryMore.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "queryLocator"
})
@XmlRootElement(name = "queryMore")
public class QueryMore {

    @XmlElement(required = true)
    private String queryLocator;

    public String getQueryLocator() {
        return queryLocator;
    }

    public void setQueryLocator(String value) {
        this.queryLocator = value;
    }

}
