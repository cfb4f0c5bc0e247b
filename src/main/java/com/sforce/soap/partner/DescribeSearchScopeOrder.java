package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeSearchScopeOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "includeHidden"
})
@XmlRootElement(name = "describeSearchScopeOrder")
public class DescribeSearchScopeOrder {

    private Boolean includeHidden;

    public Boolean isIncludeHidden() {
        return includeHidden;
    }

    public void setIncludeHidden(Boolean value) {
        this.includeHidden = value;
    }

}
