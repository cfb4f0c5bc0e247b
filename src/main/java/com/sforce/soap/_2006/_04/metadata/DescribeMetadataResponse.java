package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of describeMetadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeMetadataResponse")
public class DescribeMetadataResponse {

    @XmlElement(required = true)
    protected DescribeMetadataResult result;

    public DescribeMetadataResult getResult() {
        return result;
    }

    public void setResult(DescribeMetadataResult value) {
        this.result = value;
    }

}
