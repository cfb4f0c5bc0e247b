package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SOAP header carrying the session id that login returned. Every call after login sends it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId"
})
@XmlRootElement(name = "SessionHeader")
public class SessionHeader {

    @XmlElement(required = true)
    private String sessionId;

    public void setSessionId(String value) {
        this.sessionId = value;
    }

}
