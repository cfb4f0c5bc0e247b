package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of describeSoqlListViews.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSoqlListViewsResponse")
public class DescribeSoqlListViewsResponse {

    @XmlElement(required = true)
    private DescribeSoqlListViewResult result;

    public DescribeSoqlListViewResult getResult() {
        return result;
    }

}
