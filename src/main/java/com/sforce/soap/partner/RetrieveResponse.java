package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of retrieve.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "retrieveResponse")
public class RetrieveResponse {

    @XmlElement(nillable = true)
    private List<SObject> result;

    // Never returns null: with no elements the list is empty.
    public List<SObject> getResult() {
        if (result == null) {
            result = new ArrayList<SObject>();
        }
        return this.result;
    }

}
