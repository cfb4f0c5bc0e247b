package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One lead to convert, sent by convertLead. Unset Ids and names are left out, so the server
 * creates the account, contact and opportunity as needed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LeadConvert", propOrder = {
    "accountId",
    "contactId",
    "convertedStatus",
    "doNotCreateOpportunity",
    "leadId",
    "opportunityName",
    "overwriteLeadSource",
    "ownerId",
    "sendNotificationEmail"
})
public class LeadConvert {

    @XmlElement(required = true, nillable = true)
    private String accountId;
    @XmlElement(required = true, nillable = true)
    private String contactId;
    @XmlElement(required = true)
    private String convertedStatus;
    private boolean doNotCreateOpportunity;
    @XmlElement(required = true)
    private String leadId;
    @XmlElement(required = true, nillable = true)
    private String opportunityName;
    private boolean overwriteLeadSource;
    @XmlElement(required = true, nillable = true)
    private String ownerId;
    private boolean sendNotificationEmail;

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public void setContactId(String value) {
        this.contactId = value;
    }

    public void setConvertedStatus(String value) {
        this.convertedStatus = value;
    }

    public void setDoNotCreateOpportunity(boolean value) {
        this.doNotCreateOpportunity = value;
    }

    public void setLeadId(String value) {
        this.leadId = value;
    }

    public void setOpportunityName(String value) {
        this.opportunityName = value;
    }

    public void setOverwriteLeadSource(boolean value) {
        this.overwriteLeadSource = value;
    }

    public void setOwnerId(String value) {
        this.ownerId = value;
    }

    public void setSendNotificationEmail(boolean value) {
        this.sendNotificationEmail = value;
    }

}
