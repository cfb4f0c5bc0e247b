package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's InvalidIdFault.
 * The message is the fault string.
 */
@WebFault(name = "InvalidIdFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class InvalidIdFault extends Exception {

    private com.sforce.soap.partner.fault.InvalidIdFault invalidIdFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public InvalidIdFault(String message, com.sforce.soap.partner.fault.InvalidIdFault invalidIdFault) {
        super(message);
        this.invalidIdFault = invalidIdFault;
    }

    public com.sforce.soap.partner.fault.InvalidIdFault getFaultInfo() {
        return this.invalidIdFault;
    }

}
