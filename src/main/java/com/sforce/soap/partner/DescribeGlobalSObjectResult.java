package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Name of one object type and whether it can be queried.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescribeGlobalSObjectResult", propOrder = {
    "name",
    "queryable"
})
public class DescribeGlobalSObjectResult {

    @XmlElement(required = true)
    private String name;
    private boolean queryable;

    public String getName() {
        return name;
    }

    public boolean isQueryable() {
        return queryable;
    }

}
