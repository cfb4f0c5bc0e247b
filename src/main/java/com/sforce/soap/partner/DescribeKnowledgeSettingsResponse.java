package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeKnowledgeSettings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeKnowledgeSettingsResponse")
public class DescribeKnowledgeSettingsResponse {

    @XmlElement(required = true)
    private KnowledgeSettings result;

    public KnowledgeSettings getResult() {
        return result;
    }

}
