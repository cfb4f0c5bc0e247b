package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of changeOwnPassword.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "changeOwnPasswordResponse")
public class ChangeOwnPasswordResponse {

    @XmlElement(required = true)
    private ChangeOwnPasswordResult result;

    public ChangeOwnPasswordResult getResult() {
        return result;
    }

}
