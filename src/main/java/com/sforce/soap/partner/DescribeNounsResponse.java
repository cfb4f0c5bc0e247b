package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of describeNouns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "describeNounsResponse")
public class DescribeNounsResponse {

    private List<DescribeNounResult> result;

    // Never returns null: with no elements the list is empty.
    public List<DescribeNounResult> getResult() {
        if (result == null) {
            result = new ArrayList<DescribeNounResult>();
        }
        return this.result;
    }

}
