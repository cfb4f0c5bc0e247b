package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one object type: its flags, its fields and the relationships in which it is
 * the parent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescribeSObjectResult", propOrder = {
    "childRelationships",
    "createable",
    "custom",
    "deletable",
    "fields",
    "keyPrefix",
    "label",
    "name",
    "queryable",
    "retrieveable",
    "updateable"
})
public class DescribeSObjectResult {

    private List<ChildRelationship> childRelationships;
    private boolean createable;
    private boolean custom;
    private boolean deletable;
    @XmlElement(nillable = true)
    private List<Field> fields;
    @XmlElement(required = true, nillable = true)
    private String keyPrefix;
    @XmlElement(required = true)
    private String label;
    @XmlElement(required = true)
    private String name;
    private boolean queryable;
    private boolean retrieveable;
    private boolean updateable;

    // Never returns null: with no elements the list is empty.
    public List<ChildRelationship> getChildRelationships() {
        if (childRelationships == null) {
            childRelationships = new ArrayList<ChildRelationship>();
        }
        return this.childRelationships;
    }

    public boolean isCreateable() {
        return createable;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isDeletable() {
        return deletable;
    }

    // Never returns null: with no elements the list is empty.
    public List<Field> getFields() {
        if (fields == null) {
            fields = new ArrayList<Field>();
        }
        return this.fields;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public boolean isQueryable() {
        return queryable;
    }

    public boolean isRetrieveable() {
        return retrieveable;
    }

    public boolean isUpdateable() {
        return updateable;
    }

}
