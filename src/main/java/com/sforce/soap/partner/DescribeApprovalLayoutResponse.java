package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeApprovalLayout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeApprovalLayoutResponse")
public class DescribeApprovalLayoutResponse {

    @XmlElement(required = true)
    private DescribeApprovalLayoutResult result;

    public DescribeApprovalLayoutResult getResult() {
        return result;
    }

}
