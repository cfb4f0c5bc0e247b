package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "queryString"
})
@XmlRootElement(name = "query")
public class Query {

    @XmlElement(required = true)
    private String queryString;

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String value) {
        this.queryString = value;
    }

}
