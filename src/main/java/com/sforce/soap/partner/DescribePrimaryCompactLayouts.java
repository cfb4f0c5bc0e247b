package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describePrimaryCompactLayouts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sobjectTypes"
})
@XmlRootElement(name = "describePrimaryCompactLayouts")
public class DescribePrimaryCompactLayouts {

    private List<String> sobjectTypes;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSobjectTypes() {
        if (sobjectTypes == null) {
            sobjectTypes = new ArrayList<String>();
        }
        return this.sobjectTypes;
    }

}
