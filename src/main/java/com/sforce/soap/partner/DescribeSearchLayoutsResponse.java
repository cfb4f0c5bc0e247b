package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeSearchLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSearchLayoutsResponse")
public class DescribeSearchLayoutsResponse {

    private List<DescribeSearchLayoutResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeSearchLayoutResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeSearchLayoutResult>();
        }
        return this.result;
    }

}
