package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of retrieveQuickActionTemplates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sobjects",
    "action"
})
@XmlRootElement(name = "retrieveQuickActionTemplates")
public class RetrieveQuickActionTemplates {

    private List<String> sobjects;
    @XmlElement(required = true)
    private String action;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSobjects() {
        if (sobjects == null) {
            sobjects = new ArrayList<String>();
        }
        return this.sobjects;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

}
