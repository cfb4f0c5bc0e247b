package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for PresenceUserConfig complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PresenceUserConfig">
 *   &lt;complexContent>
 *     &lt;extension base="{http://soap.sforce.com/2006/04/metadata}Metadata">
 *       &lt;sequence>
 *         &lt;element name="assignments" type="{http://soap.sforce.com/2006/04/metadata}PresenceConfigAssignments" minOccurs="0"/>
 *         &lt;element name="capacity" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="declineReasons" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="enableAutoAccept" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="enableDecline" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="enableDeclineReason" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="enableDisconnectSound" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="enableRequestSound" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="presenceStatusOnDecline" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="presenceStatusOnPushTimeout" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresenceUserConfig", propOrder = {
    "assignments",
    "capacity",
    "declineReasons",
    "enableAutoAccept",
    "enableDecline",
    "enableDeclineReason",
    "enableDisconnectSound",
    "enableRequestSound",
    "label",
    "presenceStatusOnDecline",
    "presenceStatusOnPushTimeout"
})
public class PresenceUserConfig
    extends Metadata
{

    // These fields appear in propOrder in schema sequence order. A new field must be added there
    // too, or JAXB rejects the class. assignments is optional, and null leaves its element out.
    protected PresenceConfigAssignments assignments;
    // This is a primitive int, so a missing capacity element reads back as 0 and 0 is always
    // written. An unset capacity cannot be told apart from zero.
    protected int capacity;
    // Stays null until getDeclineReasons first runs. Each string becomes one declineReasons
    // element in list order, and an empty list writes none.
    protected List<String> declineReasons;
    // The five flags are Boolean rather than boolean because their elements are optional. Null
    // means the element is absent, so check for null before unboxing.
    protected Boolean enableAutoAccept;
    protected Boolean enableDecline;
    protected Boolean enableDeclineReason;
    protected Boolean enableDisconnectSound;
    protected Boolean enableRequestSound;
    // Required by the schema, yet setLabel accepts null.
    @XmlElement(required = true)
    protected String label;
    // Both status strings are optional, and null leaves the element out.
    protected String presenceStatusOnDecline;
    protected String presenceStatusOnPushTimeout;

    /**
     * Gets the value of the assignments property.
     * 
     * @return
     *     possible object is
     *     {@link PresenceConfigAssignments }
     *     
     */
    public PresenceConfigAssignments getAssignments() {
        return assignments;
    }

    /**
     * Sets the value of the assignments property.
     * 
     * @param value
     *     allowed object is
     *     {@link PresenceConfigAssignments }
     *     
     */
    public void setAssignments(PresenceConfigAssignments value) {
        // The reference is stored, not a copy, so later edits to the passed assignments are
        // reflected here.
        this.assignments = value;
    }

    /**
     * Gets the value of the capacity property.
     * 
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Sets the value of the capacity property.
     * 
     */
    public void setCapacity(int value) {
        // There is no range check, so negative values are stored and written as given.
        this.capacity = value;
    }

    /**
     * Gets the value of the declineReasons property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the declineReasons property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeclineReasons().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getDeclineReasons() {
        // Lazy creation returns the live list, and there is no setter. Calling the getter on a
        // fresh object leaves an empty list in place.
        if (declineReasons == null) {
            declineReasons = new ArrayList<String>();
        }
        return this.declineReasons;
    }

    /**
     * Gets the value of the enableAutoAccept property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableAutoAccept() {
        // May return null, so if (cfg.isEnableAutoAccept()) throws NullPointerException when the
        // element was absent.
        return enableAutoAccept;
    }

    /**
     * Sets the value of the enableAutoAccept property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableAutoAccept(Boolean value) {
        this.enableAutoAccept = value;
    }

    /**
     * Gets the value of the enableDecline property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableDecline() {
        // May return null, like the other optional flags in this class.
        return enableDecline;
    }

    /**
     * Sets the value of the enableDecline property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableDecline(Boolean value) {
        this.enableDecline = value;
    }

    /**
     * Gets the value of the enableDeclineReason property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableDeclineReason() {
        return enableDeclineReason;
    }

    /**
     * Sets the value of the enableDeclineReason property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableDeclineReason(Boolean value) {
        this.enableDeclineReason = value;
    }

    /**
     * Gets the value of the enableDisconnectSound property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableDisconnectSound() {
        return enableDisconnectSound;
    }

    /**
     * Sets the value of the enableDisconnectSound property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableDisconnectSound(Boolean value) {
        this.enableDisconnectSound = value;
    }

    /**
     * Gets the value of the enableRequestSound property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnableRequestSound() {
        return enableRequestSound;
    }

    /**
     * Sets the value of the enableRequestSound property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnableRequestSound(Boolean value) {
        this.enableRequestSound = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the presenceStatusOnDecline property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresenceStatusOnDecline() {
        return presenceStatusOnDecline;
    }

    /**
     * Sets the value of the presenceStatusOnDecline property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresenceStatusOnDecline(String value) {
        this.presenceStatusOnDecline = value;
    }

    /**
     * Gets the value of the presenceStatusOnPushTimeout property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresenceStatusOnPushTimeout() {
        return presenceStatusOnPushTimeout;
    }

    /**
     * Sets the value of the presenceStatusOnPushTimeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresenceStatusOnPushTimeout(String value) {
        this.presenceStatusOnPushTimeout = value;
    }

}
