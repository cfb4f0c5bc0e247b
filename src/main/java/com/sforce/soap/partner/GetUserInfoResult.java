package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The user details that come inside a LoginResult.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserInfoResult", propOrder = {
    "organizationName",
    "userLocale"
})
public class GetUserInfoResult {

    @XmlElement(required = true, nillable = true)
    private String organizationName;
    @XmlElement(required = true)
    private String userLocale;

    public String getOrganizationName() {
        return organizationName;
    }

    // A locale such as en_US.
    public String getUserLocale() {
        return userLocale;
    }

}
