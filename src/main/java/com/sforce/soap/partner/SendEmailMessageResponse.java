package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of sendEmailMessage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "sendEmailMessageResponse")
public class SendEmailMessageResponse {

    private List<SendEmailResult> result;

    // Never returns null: with no elements the list is empty.
    public List<SendEmailResult> getResult() {
        if (result == null) {
            result = new ArrayList<SendEmailResult>();
        }
        return this.result;
    }

}
