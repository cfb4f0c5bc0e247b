package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeAllTabs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeAllTabsResponse")
public class DescribeAllTabsResponse {

    private List<DescribeTab> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeTab> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeTab>();
        }
        return this.result;
    }

}
