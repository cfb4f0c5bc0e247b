package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quickActions"
})
@XmlRootElement(name = "describeQuickActions")
public class DescribeQuickActions {

    private List<String> quickActions;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getQuickActions() {
        if (quickActions == null) {
            quickActions = new ArrayList<String>();
        }
        return this.quickActions;
    }

}
