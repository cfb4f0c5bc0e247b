package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of createMetadata: one result per component sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "createMetadataResponse")
public class CreateMetadataResponse {

    protected List<SaveResult> result;

    // Never returns null; the list is created on first call and returned live.
    public List<SaveResult> getResult() {
        if (result == null) {
            result = new ArrayList<SaveResult>();
        }
        return this.result;
    }

}
