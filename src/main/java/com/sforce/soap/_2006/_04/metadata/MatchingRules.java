package com.sforce.soap._2006._04.metadata;

import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlAccessType;
import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlAccessorType;
import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlType;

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

    // Never returns null. The list is created on first call and returned live, so callers add or
    // remove rules through it, since there is no setter.
    public List<MatchingRule> getMatchingRules() {
        if (matchingRules == null) {
            matchingRules = new ArrayList<MatchingRule>();
        }
        return this.matchingRules;
    }

}
