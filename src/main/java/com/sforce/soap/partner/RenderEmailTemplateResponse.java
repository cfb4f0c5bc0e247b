package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of renderEmailTemplate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "renderEmailTemplateResponse")
public class RenderEmailTemplateResponse {

    private List<RenderEmailTemplateResult> result;

    // Never returns null: with no elements the list is empty.
    public List<RenderEmailTemplateResult> getResult() {
        if (result == null) {
            result = new ArrayList<RenderEmailTemplateResult>();
        }
        return this.result;
    }

}
