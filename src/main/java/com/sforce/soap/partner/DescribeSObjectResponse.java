package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeSObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSObjectResponse")
public class DescribeSObjectResponse {

    @XmlElement(required = true)
    private DescribeSObjectResult result;

    public DescribeSObjectResult getResult() {
        return result;
    }

}
