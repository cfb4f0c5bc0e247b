package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile with its field-level security and its user permissions. Other parts of a profile are
 * not kept, so an updateMetadata of an instance sends only these two lists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Profile", propOrder = {
    "fieldPermissions",
    "userPermissions"
})
public class Profile
    extends Metadata
{

    protected List<ProfileFieldLevelSecurity> fieldPermissions;
    protected List<ProfileUserPermission> userPermissions;

    // Never returns null. The list is created on first call and returned live, so entries are
    // added through it.
    public List<ProfileFieldLevelSecurity> getFieldPermissions() {
        if (fieldPermissions == null) {
            fieldPermissions = new ArrayList<ProfileFieldLevelSecurity>();
        }
        return this.fieldPermissions;
    }

    // Never returns null; the list is created on first call and returned live.
    public List<ProfileUserPermission> getUserPermissions() {
        if (userPermissions == null) {
            userPermissions = new ArrayList<ProfileUserPermission>();
        }
        return this.userPermissions;
    }

}
