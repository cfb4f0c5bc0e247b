package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeAppMenu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeAppMenuResponse")
public class DescribeAppMenuResponse {

    @XmlElement(required = true)
    private DescribeAppMenuResult result;

    public DescribeAppMenuResult getResult() {
        return result;
    }

}
