package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeSearchableEntities.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSearchableEntitiesResponse")
public class DescribeSearchableEntitiesResponse {

    private List<DescribeSearchableEntityResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeSearchableEntityResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeSearchableEntityResult>();
        }
        return this.result;
    }

}
