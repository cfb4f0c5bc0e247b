package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlatformEventChannelSelectedEntity complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PlatformEventChannelSelectedEntity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="selectedEntity" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlatformEventChannelSelectedEntity", propOrder = {
    "selectedEntity"
})
public class PlatformEventChannelSelectedEntity {

    // This class holds a single required string and, unlike the classes beside it, does not extend
    // Metadata. The setter still accepts null.
    @XmlElement(required = true)
    protected String selectedEntity;

    /**
     * Gets the value of the selectedEntity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * Sets the value of the selectedEntity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSelectedEntity(String value) {
        // The string is stored as given, with no trimming or checks.
        this.selectedEntity = value;
    }

}
