package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of renderStoredEmailTemplate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "request"
})
@XmlRootElement(name = "renderStoredEmailTemplate")
public class RenderStoredEmailTemplate {

    @XmlElement(required = true)
    private RenderStoredEmailTemplateRequest request;

    public RenderStoredEmailTemplateRequest getRequest() {
        return request;
    }

    public void setRequest(RenderStoredEmailTemplateRequest value) {
        this.request = value;
    }

}
