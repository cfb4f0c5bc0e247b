package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of listMetadata: one entry per component found.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "listMetadataResponse")
public class ListMetadataResponse {

    protected List<FileProperties> result;

    // Never returns null; the list is created on first call and returned live.
    public List<FileProperties> getResult() {
        if (result == null) {
            result = new ArrayList<FileProperties>();
        }
        return this.result;
    }

}
