package com.sforce.soap.partner;

import javax.xml.ws.WebFault;

/**
 * Thrown for a SOAP fault whose detail element is the fault namespace's LoginFault.
 * The message is the fault string.
 */
@WebFault(name = "LoginFault", targetNamespace = "urn:fault.partner.soap.sforce.com")
public class LoginFault extends Exception {

    private com.sforce.soap.partner.fault.LoginFault loginFault;

    // CXF builds the exception through this constructor from the fault string and the detail.
    public LoginFault(String message, com.sforce.soap.partner.fault.LoginFault loginFault) {
        super(message);
        this.loginFault = loginFault;
    }

    public com.sforce.soap.partner.fault.LoginFault getFaultInfo() {
        return this.loginFault;
    }

}
