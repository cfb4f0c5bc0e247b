package com.sforce.soap.partner;

import com.sforce.soap.partner.sobject.SObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of deleteByExample.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "examples"
})
@XmlRootElement(name = "deleteByExample")
public class DeleteByExample {

    private List<SObject> examples;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<SObject> getExamples() {
        if (examples == null) {
            examples = new ArrayList<SObject>();
        }
        return this.examples;
    }

}
