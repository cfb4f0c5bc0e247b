package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SOAP header asking for a number of records per query batch. A null batchSize leaves the
 * element out, and the server then uses its own default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "batchSize"
})
@XmlRootElement(name = "QueryOptions")
public class QueryOptions {

    private Integer batchSize;

    public void setBatchSize(Integer value) {
        this.batchSize = value;
    }

}
