package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeAppMenu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "appMenuType",
    "appMenuItemType"
})
@XmlRootElement(name = "describeAppMenu")
public class DescribeAppMenu {

    @XmlElement(required = true)
    private AppMenuType appMenuType;
    @XmlElement(required = true)
    private String appMenuItemType;

    public AppMenuType getAppMenuType() {
        return appMenuType;
    }

    public void setAppMenuType(AppMenuType value) {
        this.appMenuType = value;
    }

    public String getAppMenuItemType() {
        return appMenuItemType;
    }

    public void setAppMenuItemType(String value) {
        this.appMenuItemType = value;
    }

}
