package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of undelete.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "undeleteResponse")
public class UndeleteResponse {

    private List<UndeleteResult> result;

    // Never returns null: with no elements the list is empty.
    public List<UndeleteResult> getResult() {
        if (result == null) {
            result = new ArrayList<UndeleteResult>();
        }
        return this.result;
    }

}
