package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of invalidateSessions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionIds"
})
@XmlRootElement(name = "invalidateSessions")
public class InvalidateSessions {

    private List<String> sessionIds;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<String> getSessionIds() {
        if (sessionIds == null) {
            sessionIds = new ArrayList<String>();
        }
        return this.sessionIds;
    }

}
