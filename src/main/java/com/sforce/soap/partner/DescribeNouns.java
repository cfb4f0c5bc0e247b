package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeNouns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "nouns",
    "global",
    "custom"
})
@XmlRootElement(name = "describeNouns")
public class DescribeNouns {

    private List<String> nouns;
    private boolean global;
    private boolean custom;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getNouns() {
        if (nouns == null) {
            nouns = new ArrayList<String>();
        }
        return this.nouns;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean value) {
        this.global = value;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean value) {
        this.custom = value;
    }

}
