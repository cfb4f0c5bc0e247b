package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of delete.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "deleteResponse")
public class DeleteResponse {

    private List<DeleteResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DeleteResult> getResult() {
        if (result == null) {
            result = new ArrayList<DeleteResult>();
        }
        return this.result;
    }

}
