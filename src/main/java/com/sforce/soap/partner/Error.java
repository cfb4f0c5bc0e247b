package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One error of a failed record: a status code, a message and the fields involved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Error", propOrder = {
    "fields",
    "message",
    "statusCode"
})
public class Error {

    private List<String> fields;
    @XmlElement(required = true)
    private String message;
    @XmlElement(required = true, nillable = true)
    private StatusCode statusCode;

    // Never returns null: with no elements the list is empty.
    public List<String> getFields() {
        if (fields == null) {
            fields = new ArrayList<String>();
        }
        return this.fields;
    }

    public String getMessage() {
        return message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

}
