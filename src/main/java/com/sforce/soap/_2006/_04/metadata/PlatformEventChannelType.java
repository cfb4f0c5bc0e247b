package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlatformEventChannelType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PlatformEventChannelType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="event"/>
 *     &lt;enumeration value="data"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PlatformEventChannelType")
@XmlEnum
public enum PlatformEventChannelType {

    @XmlEnumValue("event")
    EVENT("event"),
    @XmlEnumValue("data")
    DATA("data");
    private final String value;

    PlatformEventChannelType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive: "Event", an unknown string or null all throw
     * IllegalArgumentException.
     */
    public static PlatformEventChannelType fromValue(String v) {
        for (PlatformEventChannelType c: PlatformEventChannelType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
