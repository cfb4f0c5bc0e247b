package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of retrieveMassQuickActionTemplates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sobjectType",
    "names"
})
@XmlRootElement(name = "retrieveMassQuickActionTemplates")
public class RetrieveMassQuickActionTemplates {

    @XmlElement(required = true)
    private String sobjectType;
    private List<String> names;

    public String getSobjectType() {
        return sobjectType;
    }

    public void setSobjectType(String value) {
        this.sobjectType = value;
    }

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getNames() {
        if (names == null) {
            names = new ArrayList<String>();
        }
        return this.names;
    }

}
