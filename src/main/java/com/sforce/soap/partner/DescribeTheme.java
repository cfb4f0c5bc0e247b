package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of describeTheme.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "platformTypes"
})
@XmlRootElement(name = "describeTheme")
public class DescribeTheme {

    private List<String> platformTypes;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getPlatformTypes() {
        if (platformTypes == null) {
            platformTypes = new ArrayList<String>();
        }
        return this.platformTypes;
    }

}
