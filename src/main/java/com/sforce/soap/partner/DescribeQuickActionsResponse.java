package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeQuickActionsResponse")
public class DescribeQuickActionsResponse {

    private List<DescribeQuickActionResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeQuickActionResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeQuickActionResult>();
        }
        return this.result;
    }

}
