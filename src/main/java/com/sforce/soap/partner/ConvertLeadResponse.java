package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of convertLead.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "convertLeadResponse")
public class ConvertLeadResponse {

    private List<LeadConvertResult> result;

    // Never returns null: with no elements the list is empty.
    public List<LeadConvertResult> getResult() {
        if (result == null) {
            result = new ArrayList<LeadConvertResult>();
        }
        return this.result;
    }

}
