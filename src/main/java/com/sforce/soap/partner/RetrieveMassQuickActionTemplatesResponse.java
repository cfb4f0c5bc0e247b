package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response element of retrieveMassQuickActionTemplates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "retrieveMassQuickActionTemplatesResponse")
public class RetrieveMassQuickActionTemplatesResponse {

    private List<QuickActionTemplateResult> result;

    // Never returns null: with no elements the list is empty.
    public List<QuickActionTemplateResult> getResult() {
        if (result == null) {
            result = new ArrayList<QuickActionTemplateResult>();
        }
        return this.result;
    }

}
