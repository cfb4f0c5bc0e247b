package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one Id of a delete; errors says why it failed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteResult", propOrder = {
    "errors",
    "success"
})
public class DeleteResult {

    private List<Error> errors;
    private boolean success;

    // Never returns null: with no elements the list is empty.
    public List<Error> getErrors() {
        if (errors == null) {
            errors = new ArrayList<Error>();
        }
        return this.errors;
    }

    public boolean isSuccess() {
        return success;
    }

}
