package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A relationship in which the described object is the parent: the child object, the child's
 * reference field and the relationship name, which is null when it cannot be navigated.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChildRelationship", propOrder = {
    "cascadeDelete",
    "childSObject",
    "field",
    "relationshipName"
})
public class ChildRelationship {

    private boolean cascadeDelete;
    @XmlElement(required = true)
    private String childSObject;
    @XmlElement(required = true)
    private String field;
    private String relationshipName;

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }

    public String getChildSObject() {
        return childSObject;
    }

    public String getField() {
        return field;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

}
