package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidNewPasswordFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidNewPasswordFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidNewPasswordFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidNewPasswordFault invalidNewPasswordFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidNewPasswordFault(String message, com.sforce.soap.partner.fault.InvalidNewPasswordFault invalidNewPasswordFault) {
        super(message);
        this.invalidNewPasswordFault = invalidNewPasswordFault;
    }

    public com.sforce.soap.partner.fault.InvalidNewPasswordFault getFaultInfo() {
        return this.invalidNewPasswordFault;
    }

}
