package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One value of a picklist field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PicklistEntry", propOrder = {
    "defaultValue",
    "label",
    "value"
})
public class PicklistEntry {

    private boolean defaultValue;
    private String label;
    @XmlElement(required = true)
    private String value;

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

}
