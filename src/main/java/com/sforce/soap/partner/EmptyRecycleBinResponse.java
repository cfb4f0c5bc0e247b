package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of emptyRecycleBin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "emptyRecycleBinResponse")
public class EmptyRecycleBinResponse {

    private List<EmptyRecycleBinResult> result;

    // Never returns null: with no elements the list is empty.
    public List<EmptyRecycleBinResult> getResult() {
        if (result == null) {
            result = new ArrayList<EmptyRecycleBinResult>();
        }
        return this.result;
    }

}
