package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of query rows. When done is false, queryLocator names the next batch for queryMore.
 * size is the total row count of the query, not the number of records in this batch.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryResult", propOrder = {
    "done",
    "queryLocator",
    "records",
    "size"
})
public class QueryResult {

    private boolean done;
    @XmlElement(required = true, nillable = true)
    private String queryLocator;
    @XmlElement(nillable = true)
    private List<SObject> records;
    private int size;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean value) {
        this.done = value;
    }

    public String getQueryLocator() {
        return queryLocator;
    }

    public void setQueryLocator(String value) {
        this.queryLocator = value;
    }

    // Never returns null. The live list is returned, so records are added through it while a
    // response is read.
    public List<SObject> getRecords() {
        if (records == null) {
            records = new ArrayList<SObject>();
        }
        return this.records;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        this.size = value;
    }

}
