package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of describeMetadata: the API version to describe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "asOfVersion"
})
@XmlRootElement(name = "describeMetadata")
public class DescribeMetadata {

    protected double asOfVersion;

    public double getAsOfVersion() {
        return asOfVersion;
    }

    public void setAsOfVersion(double value) {
        this.asOfVersion = value;
    }

}
