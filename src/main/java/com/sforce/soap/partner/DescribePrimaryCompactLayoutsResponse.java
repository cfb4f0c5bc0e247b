package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describePrimaryCompactLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describePrimaryCompactLayoutsResponse")
public class DescribePrimaryCompactLayoutsResponse {

    private List<DescribeCompactLayout> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeCompactLayout> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeCompactLayout>();
        }
        return this.result;
    }

}
