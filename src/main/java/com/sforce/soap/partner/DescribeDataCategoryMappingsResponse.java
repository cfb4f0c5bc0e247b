package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeDataCategoryMappings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeDataCategoryMappingsResponse")
public class DescribeDataCategoryMappingsResponse {

    private List<DescribeDataCategoryMappingResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeDataCategoryMappingResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeDataCategoryMappingResult>();
        }
        return this.result;
    }

}
