package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeSObjectListViews.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sobjectType",
    "withDefaults",
    "compatible",
    "pageSize",
    "pageNumber"
})
@XmlRootElement(name = "describeSObjectListViews")
public class DescribeSObjectListViews {

    @XmlElement(required = true)
    private String sobjectType;
    private boolean withDefaults;
    @XmlElement(required = true)
    private ListViewIsSoqlCompatible compatible;
    private int pageSize;
    private int pageNumber;

    public String getSobjectType() {
        return sobjectType;
    }

    public void setSobjectType(String value) {
        this.sobjectType = value;
    }

    public boolean isWithDefaults() {
        return withDefaults;
    }

    public void setWithDefaults(boolean value) {
        this.withDefaults = value;
    }

    public ListViewIsSoqlCompatible getCompatible() {
        return compatible;
    }

    public void setCompatible(ListViewIsSoqlCompatible value) {
        this.compatible = value;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int value) {
        this.pageSize = value;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        this.pageNumber = value;
    }

}
