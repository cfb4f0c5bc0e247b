package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A custom field as createMetadata creates it; fullName (from Metadata) is "Object__c.Field__c".
 * Every property is optional: a null one is left out of the XML, and the service applies its
 * default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomField", propOrder = {
    "defaultValue",
    "externalId",
    "label",
    "length",
    "maskChar",
    "maskType",
    "precision",
    "referenceTo",
    "relationshipLabel",
    "relationshipName",
    "relationshipOrder",
    "required",
    "scale",
    "startingNumber",
    "type",
    "unique",
    "visibleLines"
})
public class CustomField
    extends Metadata
{

    protected String defaultValue;
    protected Boolean externalId;
    protected String label;
    protected Integer length;
    protected EncryptedFieldMaskChar maskChar;
    protected EncryptedFieldMaskType maskType;
    protected Integer precision;
    protected String referenceTo;
    protected String relationshipLabel;
    protected String relationshipName;
    protected Integer relationshipOrder;
    protected Boolean required;
    protected Integer scale;
    protected Integer startingNumber;
    protected FieldType type;
    protected Boolean unique;
    protected Integer visibleLines;

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public Boolean isExternalId() {
        return externalId;
    }

    public void setExternalId(Boolean value) {
        this.externalId = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer value) {
        this.length = value;
    }

    public void setMaskChar(EncryptedFieldMaskChar value) {
        this.maskChar = value;
    }

    public void setMaskType(EncryptedFieldMaskType value) {
        this.maskType = value;
    }

    public void setPrecision(Integer value) {
        this.precision = value;
    }

    public void setReferenceTo(String value) {
        this.referenceTo = value;
    }

    public void setRelationshipLabel(String value) {
        this.relationshipLabel = value;
    }

    public void setRelationshipName(String value) {
        this.relationshipName = value;
    }

    public void setRelationshipOrder(Integer value) {
        this.relationshipOrder = value;
    }

    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

    public void setScale(Integer value) {
        this.scale = value;
    }

    public Integer getStartingNumber() {
        return startingNumber;
    }

    public void setStartingNumber(Integer value) {
        this.startingNumber = value;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType value) {
        this.type = value;
    }

    public void setUnique(Boolean value) {
        this.unique = value;
    }

    public void setVisibleLines(Integer value) {
        this.visibleLines = value;
    }

}
