package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of sendEmail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "messages"
})
@XmlRootElement(name = "sendEmail")
public class SendEmail {

    private List<Email> messages;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<Email> getMessages() {
        if (messages == null) {
            messages = new ArrayList<Email>();
        }
        return this.messages;
    }

}
