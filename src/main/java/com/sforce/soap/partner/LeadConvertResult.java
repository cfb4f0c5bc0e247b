package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one lead conversion: the Ids of the records involved, or the errors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LeadConvertResult", propOrder = {
    "accountId",
    "contactId",
    "errors",
    "leadId",
    "opportunityId",
    "success"
})
public class LeadConvertResult {

    @XmlElement(required = true, nillable = true)
    private String accountId;
    @XmlElement(required = true, nillable = true)
    private String contactId;
    private List<Error> errors;
    @XmlElement(required = true, nillable = true)
    private String leadId;
    @XmlElement(required = true, nillable = true)
    private String opportunityId;
    private boolean success;

    public String getAccountId() {
        return accountId;
    }

    public String getContactId() {
        return contactId;
    }

    // Never returns null: with no elements the list is empty.
    public List<Error> getErrors() {
        if (errors == null) {
            errors = new ArrayList<Error>();
        }
        return this.errors;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getOpportunityId() {
        return opportunityId;
    }

    public boolean isSuccess() {
        return success;
    }

}
