package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeDataCategoryGroups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjectNames"
})
@XmlRootElement(name = "describeDataCategoryGroups")
public class DescribeDataCategoryGroups {

    private List<String> sObjectNames;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSObjectNames() {
        if (sObjectNames == null) {
            sObjectNames = new ArrayList<String>();
        }
        return this.sObjectNames;
    }

}
