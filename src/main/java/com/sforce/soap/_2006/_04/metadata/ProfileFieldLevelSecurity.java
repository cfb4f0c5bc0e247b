package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Read and edit access of a profile to one field, named "Object__c.Field__c".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProfileFieldLevelSecurity", propOrder = {
    "editable",
    "field",
    "readable"
})
public class ProfileFieldLevelSecurity {

    protected boolean editable;
    @XmlElement(required = true)
    protected String field;
    protected boolean readable;

    public void setEditable(boolean value) {
        this.editable = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String value) {
        this.field = value;
    }

    public void setReadable(boolean value) {
        this.readable = value;
    }

}
