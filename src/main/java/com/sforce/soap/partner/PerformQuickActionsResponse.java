package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of performQuickActions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "performQuickActionsResponse")
public class PerformQuickActionsResponse {

    private List<PerformQuickActionResult> result;

    // Never returns null: with no elements the list is empty.
    public List<PerformQuickActionResult> getResult() {
        if (result == null) {
            result = new ArrayList<PerformQuickActionResult>();
        }
        return this.result;
    }

}
