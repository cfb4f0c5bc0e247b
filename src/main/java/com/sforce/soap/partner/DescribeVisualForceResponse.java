package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeVisualForce.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeVisualForceResponse")
public class DescribeVisualForceResponse {

    @XmlElement(required = true)
    private DescribeVisualForceResult result;

    public DescribeVisualForceResult getResult() {
        return result;
    }

}
