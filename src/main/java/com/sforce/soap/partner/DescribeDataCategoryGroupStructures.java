package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeDataCategoryGroupStructures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pairs",
    "topCategoriesOnly"
})
@XmlRootElement(name = "describeDataCategoryGroupStructures")
public class DescribeDataCategoryGroupStructures {

    private List<DataCategoryGroupSobjectTypePair> pairs;
    private boolean topCategoriesOnly;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<DataCategoryGroupSobjectTypePair> getPairs() {
        if (pairs == null) {
            pairs = new ArrayList<DataCategoryGroupSobjectTypePair>();
        }
        return this.pairs;
    }

    public boolean isTopCategoriesOnly() {
        return topCategoriesOnly;
    }

    public void setTopCategoriesOnly(boolean value) {
        this.topCategoriesOnly = value;
    }

}
