package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description of one field of an object type. htmlFormatted may be absent, so it is a Boolean
 * that stays null then; the other flags read false when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field", propOrder = {
    "autoNumber",
    "caseSensitive",
    "createable",
    "custom",
    "defaultValueFormula",
    "filterable",
    "htmlFormatted",
    "idLookup",
    "label",
    "length",
    "name",
    "namePointing",
    "nillable",
    "picklistValues",
    "precision",
    "referenceTo",
    "relationshipName",
    "scale",
    "type",
    "unique",
    "updateable"
})
public class Field {

    private boolean autoNumber;
    private boolean caseSensitive;
    private boolean createable;
    private boolean custom;
    private String defaultValueFormula;
    private boolean filterable;
    private Boolean htmlFormatted;
    private boolean idLookup;
    @XmlElement(required = true)
    private String label;
    private int length;
    @XmlElement(required = true)
    private String name;
    private boolean namePointing;
    private boolean nillable;
    private List<PicklistEntry> picklistValues;
    private int precision;
    @XmlElement(nillable = true)
    private List<String> referenceTo;
    private String relationshipName;
    private int scale;
    @XmlElement(required = true)
    private FieldType type;
    private boolean unique;
    private boolean updateable;

    public boolean isAutoNumber() {
        return autoNumber;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isCreateable() {
        return createable;
    }

    public boolean isCustom() {
        return custom;
    }

    public String getDefaultValueFormula() {
        return defaultValueFormula;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public Boolean isHtmlFormatted() {
        return htmlFormatted;
    }

    public boolean isIdLookup() {
        return idLookup;
    }

    public String getLabel() {
        return label;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public boolean isNamePointing() {
        return namePointing;
    }

    public boolean isNillable() {
        return nillable;
    }

    // Never returns null: with no elements the list is empty.
    public List<PicklistEntry> getPicklistValues() {
        if (picklistValues == null) {
            picklistValues = new ArrayList<PicklistEntry>();
        }
        return this.picklistValues;
    }

    public int getPrecision() {
        return precision;
    }

    // Never returns null: with no elements the list is empty.
    public List<String> getReferenceTo() {
        if (referenceTo == null) {
            referenceTo = new ArrayList<String>();
        }
        return this.referenceTo;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public int getScale() {
        return scale;
    }

    public FieldType getType() {
        return type;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isUpdateable() {
        return updateable;
    }

}
