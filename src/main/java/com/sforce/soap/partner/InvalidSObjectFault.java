package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidSObjectFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidSObjectFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidSObjectFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidSObjectFault invalidSObjectFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidSObjectFault(String message, com.sforce.soap.partner.fault.InvalidSObjectFault invalidSObjectFault) {
        super(message);
        this.invalidSObjectFault = invalidSObjectFault;
    }

    public com.sforce.soap.partner.fault.InvalidSObjectFault getFaultInfo() {
        return this.invalidSObjectFault;
    }

}
