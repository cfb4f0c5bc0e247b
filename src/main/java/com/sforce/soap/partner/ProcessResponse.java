package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "processResponse")
public class ProcessResponse {

    private List<ProcessResult> result;

    // Never returns null: with no elements the list is empty.
    public List<ProcessResult> getResult() {
        if (result == null) {
            result = new ArrayList<ProcessResult>();
        }
        return this.result;
    }

}
