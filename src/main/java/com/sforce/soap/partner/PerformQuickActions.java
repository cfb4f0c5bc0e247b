package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of performQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quickActions"
})
@XmlRootElement(name = "performQuickActions")
public class PerformQuickActions {

    private List<PerformQuickActionRequest> quickActions;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<PerformQuickActionRequest> getQuickActions() {
        if (quickActions == null) {
            quickActions = new ArrayList<PerformQuickActionRequest>();
        }
        return this.quickActions;
    }

}
