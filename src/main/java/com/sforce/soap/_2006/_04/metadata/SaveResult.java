package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.List;

/**
 * Outcome of createMetadata or updateMetadata for one component, in the order the components
 * were sent. errors is absent when success is true.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SaveResult", propOrder = {
    "errors",
    "fullName",
    "success"
})
public class SaveResult {

    protected List<Error> errors;
    @XmlElement(required = true)
    protected String fullName;
    protected boolean success;

    // Null when the response carried no error element.
    public List<Error> getErrors() {
        return errors;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isSuccess() {
        return success;
    }

}
