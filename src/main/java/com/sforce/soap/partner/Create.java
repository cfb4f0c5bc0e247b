package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of create.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sObjects"
})
@XmlRootElement(name = "create")
public class Create {

    private List<SObject> sObjects;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<SObject> getSObjects() {
        if (sObjects == null) {
            sObjects = new ArrayList<SObject>();
        }
        return this.sObjects;
    }

}
