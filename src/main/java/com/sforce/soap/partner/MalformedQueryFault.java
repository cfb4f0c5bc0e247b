package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's MalformedQueryFault.
 * The message is the fault string.
 */
@WebFault(name = "MalformedQueryFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class MalformedQueryFault extends Exception {

    private com.sforce.soap.partner.fault.MalformedQueryFault malformedQueryFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public MalformedQueryFault(String message, com.sforce.soap.partner.fault.MalformedQueryFault malformedQueryFault) {
        super(message);
        this.malformedQueryFault = malformedQueryFault;
    }

    public com.sforce.soap.partner.fault.MalformedQueryFault getFaultInfo() {
        return this.malformedQueryFault;
    }

}
