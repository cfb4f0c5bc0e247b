package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response element of renderStoredEmailTemplate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "renderStoredEmailTemplateResponse")
public class RenderStoredEmailTemplateResponse {

    @XmlElement(required = true)
    private RenderStoredEmailTemplateResult result;

    public RenderStoredEmailTemplateResult getResult() {
        return result;
    }

}
