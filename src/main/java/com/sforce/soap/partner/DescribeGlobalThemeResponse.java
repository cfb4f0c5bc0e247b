package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeGlobalTheme.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeGlobalThemeResponse")
public class DescribeGlobalThemeResponse {

    @XmlElement(required = true)
    private DescribeGlobalTheme2 result;

    public DescribeGlobalTheme2 getResult() {
        return result;
    }

}
