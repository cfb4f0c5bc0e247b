/*
 * Maps the schema enumeration MatchingMethod onto Java constants, each holding the exact string
 * JAXB reads and writes; value() returns that string and fromValue turns it back into a constant.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MatchingMethod")
@XmlEnum
public enum MatchingMethod {

    @XmlEnumValue("Exact")
    EXACT("Exact"),
    @XmlEnumValue("FirstName")
    FIRST_NAME("FirstName"),
    @XmlEnumValue("LastName")
    LAST_NAME("LastName"),
    @XmlEnumValue("CompanyName")
    COMPANY_NAME("CompanyName"),
    @XmlEnumValue("Phone")
    PHONE("Phone"),
    @XmlEnumValue("City")
    CITY("City"),
    @XmlEnumValue("Street")
    STREET("Street"),
    @XmlEnumValue("Zip")
    ZIP("Zip"),
    @XmlEnumValue("Title")
    TITLE("Title");
    private final String value;

    MatchingMethod(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in order with a case-sensitive match, so "Exact" returns EXACT but "exact"
     * does not.
     */
    public static MatchingMethod fromValue(String v) {
        for (MatchingMethod c : MatchingMethod.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown strings and null both end here, since equals(null) is false.
        throw new IllegalArgumentException(v);
    }

}
