package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "actions"
})
@XmlRootElement(name = "process")
public class Process {

    private List<ProcessRequest> actions;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<ProcessRequest> getActions() {
        if (actions == null) {
            actions = new ArrayList<ProcessRequest>();
        }
        return this.actions;
    }

}
