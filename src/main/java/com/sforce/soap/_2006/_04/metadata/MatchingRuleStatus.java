/*
 * Lists the activation states a matching rule can report as JAXB-bound constants, each tied to its
 * schema string; value() returns that string and fromValue maps a string back to a constant.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MatchingRuleStatus")
@XmlEnum
public enum MatchingRuleStatus {

    @XmlEnumValue("Inactive")
    INACTIVE("Inactive"),
    @XmlEnumValue("DeactivationFailed")
    DEACTIVATION_FAILED("DeactivationFailed"),
    @XmlEnumValue("Activating")
    ACTIVATING("Activating"),
    @XmlEnumValue("Deactivating")
    DEACTIVATING("Deactivating"),
    @XmlEnumValue("Active")
    ACTIVE("Active"),
    @XmlEnumValue("ActivationFailed")
    ACTIVATION_FAILED("ActivationFailed");
    private final String value;

    MatchingRuleStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive linear search: "Active" yields ACTIVE, while "active" or null fall through
     * and throw IllegalArgumentException carrying the input.
     */
    public static MatchingRuleStatus fromValue(String v) {
        for (MatchingRuleStatus c : MatchingRuleStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
