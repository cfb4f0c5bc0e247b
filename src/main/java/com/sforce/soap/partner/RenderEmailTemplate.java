package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request element of renderEmailTemplate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "requests"
})
@XmlRootElement(name = "renderEmailTemplate")
public class RenderEmailTemplate {

    private List<RenderEmailTemplateRequest> requests;

    // Never returns null. The live list is returned, so entries are added through it.
    public List<RenderEmailTemplateRequest> getRequests() {
        if (requests == null) {
            requests = new ArrayList<RenderEmailTemplateRequest>();
        }
        return this.requests;
    }

}
