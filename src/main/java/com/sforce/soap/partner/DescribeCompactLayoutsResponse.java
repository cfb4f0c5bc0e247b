package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeCompactLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeCompactLayoutsResponse")
public class DescribeCompactLayoutsResponse {

    @XmlElement(required = true)
    private DescribeCompactLayoutsResult result;

    public DescribeCompactLayoutsResult getResult() {
        return result;
    }

}
