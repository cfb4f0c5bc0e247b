package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of findDuplicatesByIds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "findDuplicatesByIdsResponse")
public class FindDuplicatesByIdsResponse {

    private List<FindDuplicatesResult> result;

    // Never returns null: with no elements the list is empty.
    public List<FindDuplicatesResult> getResult() {
        if (result == null) {
            result = new ArrayList<FindDuplicatesResult>();
        }
        return this.result;
    }

}
