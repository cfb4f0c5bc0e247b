package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The object types available to the user, as describeGlobal returns them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescribeGlobalResult", propOrder = {
    "sobjects"
})
public class DescribeGlobalResult {

    private List<DescribeGlobalSObjectResult> sobjects;

    // Never returns null: with no elements the list is empty.
    public List<DescribeGlobalSObjectResult> getSobjects() {
        if (sobjects == null) {
            sobjects = new ArrayList<DescribeGlobalSObjectResult>();
        }
        return this.sobjects;
    }

}
