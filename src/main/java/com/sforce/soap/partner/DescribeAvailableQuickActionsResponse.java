package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeAvailableQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeAvailableQuickActionsResponse")
public class DescribeAvailableQuickActionsResponse {

    private List<DescribeAvailableQuickActionResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeAvailableQuickActionResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeAvailableQuickActionResult>();
        }
        return this.result;
    }

}
