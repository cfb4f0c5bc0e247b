package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * SOAP header that carries the session id of the login to every metadata call.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId"
})
@XmlRootElement(name = "SessionHeader")
public class SessionHeader {

    @XmlElement(required = true)
    protected String sessionId;

    public void setSessionId(String value) {
        this.sessionId = value;
    }

}
