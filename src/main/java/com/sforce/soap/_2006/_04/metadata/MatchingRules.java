/*
 * Binds a Metadata subtype whose own content is a list of MatchingRule elements, read through its
 * field.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchingRules", propOrder = {
    "matchingRules"
})
public class MatchingRules
    extends Metadata
{

    protected List<MatchingRule> matchingRules;

    // Creates the list on first call and returns the live list, so callers add rules to it
    // directly.
    public List<MatchingRule> getMatchingRules() {
        if (matchingRules == null) {
            matchingRules = new ArrayList<MatchingRule>();
        }
        return this.matchingRules;
    }

}
