package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeTabs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeTabsResponse")
public class DescribeTabsResponse {

    private List<DescribeTabSetResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeTabSetResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeTabSetResult>();
        }
        return this.result;
    }

}
