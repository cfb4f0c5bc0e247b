/*
 * Describes one entry of a matching rule: the field to compare, the MatchingMethod applied to it
 * and an optional BlankValueBehavior. JAXB binds the fields directly and writes them as elements
 * in propOrder order.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchingRuleItem", propOrder = {
    "blankValueBehavior",
    "fieldName",
    "matchingMethod"
})
public class MatchingRuleItem {

    // Not marked required, so it may stay null and be left out of the XML.
    protected BlankValueBehavior blankValueBehavior;
    // The required flag affects only the JAXB binding; the setter does not check for null.
    @XmlElement(required = true)
    protected String fieldName;
    @XmlElement(required = true)
    protected MatchingMethod matchingMethod;

    public BlankValueBehavior getBlankValueBehavior() {
        return blankValueBehavior;
    }

    public void setBlankValueBehavior(BlankValueBehavior value) {
        this.blankValueBehavior = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public MatchingMethod getMatchingMethod() {
        return matchingMethod;
    }

    public void setMatchingMethod(MatchingMethod value) {
        this.matchingMethod = value;
    }

}
