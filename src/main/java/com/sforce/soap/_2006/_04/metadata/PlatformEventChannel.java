package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for PlatformEventChannel complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PlatformEventChannel">
 *   &lt;complexContent>
 *     &lt;extension base="{http://soap.sforce.com/2006/04/metadata}Metadata">
 *       &lt;sequence>
 *         &lt;element name="channelMembers" type="{http://soap.sforce.com/2006/04/metadata}PlatformEventChannelSelectedEntity" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="channelType" type="{http://soap.sforce.com/2006/04/metadata}PlatformEventChannelType"/>
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlatformEventChannel", propOrder = {
    "channelMembers",
    "channelType",
    "label"
})
public class PlatformEventChannel
    extends Metadata
{

    // Stays null until getChannelMembers is first called. Null and empty both marshal to zero
    // channelMembers elements, which the schema allows.
    protected List<PlatformEventChannelSelectedEntity> channelMembers;
    // The schema requires channelType and label, but nothing in this class rejects a null for
    // either.
    @XmlElement(required = true)
    protected PlatformEventChannelType channelType;
    @XmlElement(required = true)
    protected String label;

    /**
     * Gets the value of the channelMembers property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the channelMembers property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChannelMembers().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PlatformEventChannelSelectedEntity }
     * 
     * 
     */
    public List<PlatformEventChannelSelectedEntity> getChannelMembers() {
        // Lazy creation hands back the live list. Adding to it is the only way to set members,
        // since there is no setter.
        if (channelMembers == null) {
            channelMembers = new ArrayList<PlatformEventChannelSelectedEntity>();
        }
        return this.channelMembers;
    }

    /**
     * Gets the value of the channelType property.
     * 
     * @return
     *     possible object is
     *     {@link PlatformEventChannelType }
     *     
     */
    public PlatformEventChannelType getChannelType() {
        // Returns null when the element was missing or the value was never set.
        return channelType;
    }

    /**
     * Sets the value of the channelType property.
     * 
     * @param value
     *     allowed object is
     *     {@link PlatformEventChannelType }
     *     
     */
    public void setChannelType(PlatformEventChannelType value) {
        this.channelType = value;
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
        // Returns null until the value is set or unmarshalled, despite the required flag.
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

}
