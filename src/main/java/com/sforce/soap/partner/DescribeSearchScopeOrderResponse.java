package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeSearchScopeOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSearchScopeOrderResponse")
public class DescribeSearchScopeOrderResponse {

    private List<DescribeSearchScopeOrderResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeSearchScopeOrderResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeSearchScopeOrderResult>();
        }
        return this.result;
    }

}
