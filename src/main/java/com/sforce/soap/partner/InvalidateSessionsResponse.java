package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of invalidateSessions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "invalidateSessionsResponse")
public class InvalidateSessionsResponse {

    private List<InvalidateSessionsResult> result;

    // Never returns null: with no elements the list is empty.
    public List<InvalidateSessionsResult> getResult() {
        if (result == null) {
            result = new ArrayList<InvalidateSessionsResult>();
        }
        return this.result;
    }

}
