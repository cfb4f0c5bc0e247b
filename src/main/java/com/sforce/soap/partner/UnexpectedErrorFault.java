package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's UnexpectedErrorFault.
 * The message is the fault string.
 */
@WebFault(name = "UnexpectedErrorFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class UnexpectedErrorFault extends Exception {

    private com.sforce.soap.partner.fault.UnexpectedErrorFault unexpectedErrorFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public UnexpectedErrorFault(String message, com.sforce.soap.partner.fault.UnexpectedErrorFault unexpectedErrorFault) {
        super(message);
        this.unexpectedErrorFault = unexpectedErrorFault;
    }

    public com.sforce.soap.partner.fault.UnexpectedErrorFault getFaultInfo() {
        return this.unexpectedErrorFault;
    }

}
