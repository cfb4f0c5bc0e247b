package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One error of a failed save or delete: its code, its message and the fields it concerns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Error", propOrder = {
    "fields",
    "message",
    "statusCode"
})
public class Error {

    protected List<String> fields;
    @XmlElement(required = true)
    protected String message;
    @XmlElement(required = true)
    protected StatusCode statusCode;

    // Never returns null; the list is created on first call and returned live.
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
