package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One user permission of a profile, e.g. "ModifyAllData", and whether it is granted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProfileUserPermission", propOrder = {
    "enabled",
    "name"
})
public class ProfileUserPermission {

    protected boolean enabled;
    @XmlElement(required = true)
    protected String name;

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

}
