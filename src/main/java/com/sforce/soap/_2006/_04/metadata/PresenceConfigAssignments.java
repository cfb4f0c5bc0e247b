package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PresenceConfigAssignments complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PresenceConfigAssignments">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="profiles" type="{http://soap.sforce.com/2006/04/metadata}PresenceConfigProfileAssignments" minOccurs="0"/>
 *         &lt;element name="users" type="{http://soap.sforce.com/2006/04/metadata}PresenceConfigUserAssignments" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresenceConfigAssignments", propOrder = {
    "profiles",
    "users"
})
public class PresenceConfigAssignments {

    // Both members are optional. A null field is what an absent element reads back as, and it
    // leaves the element out on output.
    protected PresenceConfigProfileAssignments profiles;
    // users is a holder object, not a list; its strings go into that object's getUser() list.
    protected PresenceConfigUserAssignments users;

    /**
     * Gets the value of the profiles property.
     * 
     * @return
     *     possible object is
     *     {@link PresenceConfigProfileAssignments }
     *     
     */
    public PresenceConfigProfileAssignments getProfiles() {
        return profiles;
    }

    /**
     * Sets the value of the profiles property.
     * 
     * @param value
     *     allowed object is
     *     {@link PresenceConfigProfileAssignments }
     *     
     */
    public void setProfiles(PresenceConfigProfileAssignments value) {
        // The reference is stored, not a copy, so later changes to the passed object show up here.
        this.profiles = value;
    }

    /**
     * Gets the value of the users property.
     * 
     * @return
     *     possible object is
     *     {@link PresenceConfigUserAssignments }
     *     
     */
    public PresenceConfigUserAssignments getUsers() {
        return users;
    }

    /**
     * Sets the value of the users property.
     * 
     * @param value
     *     allowed object is
     *     {@link PresenceConfigUserAssignments }
     *     
     */
    public void setUsers(PresenceConfigUserAssignments value) {
        this.users = value;
    }

}
