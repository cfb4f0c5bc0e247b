package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One query of listMetadata: the metadata type whose components are listed, e.g. "Profile".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListMetadataQuery", propOrder = {
    "type"
})
public class ListMetadataQuery {

    @XmlElement(required = true)
    protected String type;

    public void setType(String value) {
        this.type = value;
    }

}
