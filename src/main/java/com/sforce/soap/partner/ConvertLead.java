package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of convertLead.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "leadConverts"
})
@XmlRootElement(name = "convertLead")
public class ConvertLead {

    private List<LeadConvert> leadConverts;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<LeadConvert> getLeadConverts() {
        if (leadConverts == null) {
            leadConverts = new ArrayList<LeadConvert>();
        }
        return this.leadConverts;
    }

}
