package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of deleteMetadata: one result per name sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "deleteMetadataResponse")
public class DeleteMetadataResponse {

    protected List<DeleteResult> result;

    // Never returns null; the list is created on first call and returned live.
    public List<DeleteResult> getResult() {
        if (result == null) {
            result = new ArrayList<DeleteResult>();
        }
        return this.result;
    }

}
