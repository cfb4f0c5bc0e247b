package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What login returns: the session id, the URL later calls go to, the Metadata API URL, whether
 * the organization is a sandbox, and the user's details.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoginResult", propOrder = {
    "metadataServerUrl",
    "sandbox",
    "serverUrl",
    "sessionId",
    "userInfo"
})
public class LoginResult {

    @XmlElement(required = true, nillable = true)
    private String metadataServerUrl;
    private boolean sandbox;
    @XmlElement(required = true, nillable = true)
    private String serverUrl;
    @XmlElement(required = true, nillable = true)
    private String sessionId;
    private GetUserInfoResult userInfo;

    public String getMetadataServerUrl() {
        return metadataServerUrl;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public GetUserInfoResult getUserInfo() {
        return userInfo;
    }

}
