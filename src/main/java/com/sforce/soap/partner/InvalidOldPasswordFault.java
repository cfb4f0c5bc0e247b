package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidOldPasswordFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidOldPasswordFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidOldPasswordFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidOldPasswordFault invalidOldPasswordFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidOldPasswordFault(String message, com.sforce.soap.partner.fault.InvalidOldPasswordFault invalidOldPasswordFault) {
        super(message);
        this.invalidOldPasswordFault = invalidOldPasswordFault;
    }

    public com.sforce.soap.partner.fault.InvalidOldPasswordFault getFaultInfo() {
        return this.invalidOldPasswordFault;
    }

}
