package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidFieldFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidFieldFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidFieldFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidFieldFault invalidFieldFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidFieldFault(String message, com.sforce.soap.partner.fault.InvalidFieldFault invalidFieldFault) {
        super(message);
        this.invalidFieldFault = invalidFieldFault;
    }

    public com.sforce.soap.partner.fault.InvalidFieldFault getFaultInfo() {
        return this.invalidFieldFault;
    }

}
