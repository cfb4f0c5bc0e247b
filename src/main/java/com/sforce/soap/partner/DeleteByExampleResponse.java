package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of deleteByExample.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "deleteByExampleResponse")
public class DeleteByExampleResponse {

    private List<DeleteByExampleResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DeleteByExampleResult> getResult() {
        if (result == null) {
            result = new ArrayList<DeleteByExampleResult>();
        }
        return this.result;
    }

}
