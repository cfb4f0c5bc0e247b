package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of listMetadata: the queries, each naming a type, and the API version.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "queries",
    "asOfVersion"
})
@XmlRootElement(name = "listMetadata")
public class ListMetadata {

    protected List<ListMetadataQuery> queries;
    protected double asOfVersion;

    // Never returns null; the list is created on first call and returned live.
    public List<ListMetadataQuery> getQueries() {
        if (queries == null) {
            queries = new ArrayList<ListMetadataQuery>();
        }
        return this.queries;
    }

    public double getAsOfVersion() {
        return asOfVersion;
    }

    public void setAsOfVersion(double value) {
        this.asOfVersion = value;
    }

}
