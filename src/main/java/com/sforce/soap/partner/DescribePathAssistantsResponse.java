package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describePathAssistants.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describePathAssistantsResponse")
public class DescribePathAssistantsResponse {

    @XmlElement(required = true)
    private DescribePathAssistantsResult result;

    public DescribePathAssistantsResult getResult() {
        return result;
    }

}
