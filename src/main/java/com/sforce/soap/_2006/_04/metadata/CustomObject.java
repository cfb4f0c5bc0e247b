package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A custom object as createMetadata creates it: fullName (from Metadata) is the API name ending in
 * "__c", and nameField describes its Name field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomObject", propOrder = {
    "deploymentStatus",
    "enableActivities",
    "label",
    "nameField",
    "pluralLabel",
    "sharingModel"
})
public class CustomObject
    extends Metadata
{

    protected DeploymentStatus deploymentStatus;
    protected Boolean enableActivities;
    protected String label;
    protected CustomField nameField;
    protected String pluralLabel;
    protected SharingModel sharingModel;

    public void setDeploymentStatus(DeploymentStatus value) {
        this.deploymentStatus = value;
    }

    public void setEnableActivities(Boolean value) {
        this.enableActivities = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setNameField(CustomField value) {
        this.nameField = value;
    }

    public void setPluralLabel(String value) {
        this.pluralLabel = value;
    }

    public void setSharingModel(SharingModel value) {
        this.sharingModel = value;
    }

}
