package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's MalformedSearchFault.
 * The message is the fault string.
 */
@WebFault(name = "MalformedSearchFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class MalformedSearchFault extends Exception {

    private com.sforce.soap.partner.fault.MalformedSearchFault malformedSearchFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public MalformedSearchFault(String message, com.sforce.soap.partner.fault.MalformedSearchFault malformedSearchFault) {
        super(message);
        this.malformedSearchFault = malformedSearchFault;
    }

    public com.sforce.soap.partner.fault.MalformedSearchFault getFaultInfo() {
        return this.malformedSearchFault;
    }

}
