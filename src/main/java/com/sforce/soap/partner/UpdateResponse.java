package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of update.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "updateResponse")
public class UpdateResponse {

    private List<SaveResult> result;

    // Never returns null: with no elements the list is empty.
    public List<SaveResult> getResult() {
        if (result == null) {
            result = new ArrayList<SaveResult>();
        }
        return this.result;
    }

}
