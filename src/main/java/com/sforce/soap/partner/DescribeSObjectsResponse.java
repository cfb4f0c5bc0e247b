package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeSObjects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeSObjectsResponse")
public class DescribeSObjectsResponse {

    private List<DescribeSObjectResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeSObjectResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeSObjectResult>();
        }
        return this.result;
    }

}
