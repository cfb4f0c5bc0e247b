package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeDataCategoryGroupStructures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeDataCategoryGroupStructuresResponse")
public class DescribeDataCategoryGroupStructuresResponse {

    private List<DescribeDataCategoryGroupStructureResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeDataCategoryGroupStructureResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeDataCategoryGroupStructureResult>();
        }
        return this.result;
    }

}
