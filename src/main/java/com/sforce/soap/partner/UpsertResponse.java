package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of upsert.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "upsertResponse")
public class UpsertResponse {

    private List<UpsertResult> result;

    // Never returns null: with no elements the list is empty.
    public List<UpsertResult> getResult() {
        if (result == null) {
            result = new ArrayList<UpsertResult>();
        }
        return this.result;
    }

}
