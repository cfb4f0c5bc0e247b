package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of deleteMetadata: a metadata type and the full names to delete.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "type",
    "fullNames"
})
@XmlRootElement(name = "deleteMetadata")
public class DeleteMetadata {

    @XmlElement(required = true)
    protected String type;
    protected List<String> fullNames;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    // Never returns null; the list is created on first call and returned live.
    public List<String> getFullNames() {
        if (fullNames == null) {
            fullNames = new ArrayList<String>();
        }
        return this.fullNames;
    }

}
