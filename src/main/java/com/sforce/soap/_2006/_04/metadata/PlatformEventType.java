package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlatformEventType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PlatformEventType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HighVolume"/>
 *     &lt;enumeration value="StandardVolume"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PlatformEventType")
@XmlEnum
public enum PlatformEventType {

    @XmlEnumValue("HighVolume")
    HIGH_VOLUME("HighVolume"),
    @XmlEnumValue("StandardVolume")
    STANDARD_VOLUME("StandardVolume");
    private final String value;

    PlatformEventType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is case-sensitive: "HighVolume" maps to HIGH_VOLUME, but "highvolume" or null
     * throws IllegalArgumentException.
     */
    public static PlatformEventType fromValue(String v) {
        for (PlatformEventType c: PlatformEventType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
