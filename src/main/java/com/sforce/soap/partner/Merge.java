package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of merge.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mergeRequests"
})
@XmlRootElement(name = "merge")
public class Merge {

    private List<MergeRequest> mergeRequests;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<MergeRequest> getMergeRequests() {
        if (mergeRequests == null) {
            mergeRequests = new ArrayList<MergeRequest>();
        }
        return this.mergeRequests;
    }

}
