package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of merge.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "mergeResponse")
public class MergeResponse {

    private List<MergeResult> result;

    // Never returns null: with no elements the list is empty.
    public List<MergeResult> getResult() {
        if (result == null) {
            result = new ArrayList<MergeResult>();
        }
        return this.result;
    }

}
