package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeDataCategoryGroups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeDataCategoryGroupsResponse")
public class DescribeDataCategoryGroupsResponse {

    private List<DescribeDataCategoryGroupResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeDataCategoryGroupResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeDataCategoryGroupResult>();
        }
        return this.result;
    }

}
