package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of getServerTimestamp.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "getServerTimestampResponse")
public class GetServerTimestampResponse {

    @XmlElement(required = true)
    private GetServerTimestampResult result;

    public GetServerTimestampResult getResult() {
        return result;
    }

}
