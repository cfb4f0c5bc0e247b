package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidQueryLocatorFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidQueryLocatorFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidQueryLocatorFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidQueryLocatorFault invalidQueryLocatorFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidQueryLocatorFault(String message, com.sforce.soap.partner.fault.InvalidQueryLocatorFault invalidQueryLocatorFault) {
        super(message);
        this.invalidQueryLocatorFault = invalidQueryLocatorFault;
    }

    public com.sforce.soap.partner.fault.InvalidQueryLocatorFault getFaultInfo() {
        return this.invalidQueryLocatorFault;
    }

}
