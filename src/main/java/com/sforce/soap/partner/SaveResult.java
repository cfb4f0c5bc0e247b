package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one record of a create or update. On success id holds the record Id; otherwise
 * errors says why the record failed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SaveResult", propOrder = {
    "errors",
    "id",
    "success"
})
public class SaveResult {

    private List<Error> errors;
    @XmlElement(required = true, nillable = true)
    private String id;
    private boolean success;

    // Never returns null: with no elements the list is empty.
    public List<Error> getErrors() {
        if (errors == null) {
            errors = new ArrayList<Error>();
        }
        return this.errors;
    }

    public String getId() {
        return id;
    }

    public boolean isSuccess() {
        return success;
    }

}
