package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeSoftphoneLayout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSoftphoneLayoutResponse")
public class DescribeSoftphoneLayoutResponse {

    @XmlElement(required = true)
    private DescribeSoftphoneLayoutResult result;

    public DescribeSoftphoneLayoutResult getResult() {
        return result;
    }

}
