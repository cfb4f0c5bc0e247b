package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeSoqlListViews.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "describeLvRequest"
})
@XmlRootElement(name = "describeSoqlListViews")
public class DescribeSoqlListViews {

    @XmlElement(required = true)
    private DescribeSoqlListViewsRequest describeLvRequest;

    public DescribeSoqlListViewsRequest getDescribeLvRequest() {
        return describeLvRequest;
    }

    public void setDescribeLvRequest(DescribeSoqlListViewsRequest value) {
        this.describeLvRequest = value;
    }

}
