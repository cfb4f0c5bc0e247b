/*
 * Enumerates messaging channel types as JAXB constants, each paired with the string used in the
 * XML; value() gives that string and fromValue resolves it back.
 */
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MessageType")
@XmlEnum
public enum MessageType {

    @XmlEnumValue("Text")
    TEXT("Text"),
    @XmlEnumValue("Facebook")
    FACEBOOK("Facebook"),
    @XmlEnumValue("Line")
    LINE("Line"),
    @XmlEnumValue("GoogleHome")
    GOOGLE_HOME("GoogleHome"),
    @XmlEnumValue("Alexa")
    ALEXA("Alexa"),
    @XmlEnumValue("Omega")
    OMEGA("Omega"),
    @XmlEnumValue("AppleBusinessChat")
    APPLE_BUSINESS_CHAT("AppleBusinessChat"),
    @XmlEnumValue("WeChat")
    WE_CHAT("WeChat"),
    /**
     * Constant names split the schema string at capitals, as WEB_CHAT for "WebChat", but lookup
     * uses the stored string, never the constant name.
     */
    @XmlEnumValue("WebChat")
    WEB_CHAT("WebChat");
    private final String value;

    MessageType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive comparison; an unknown string or null throws IllegalArgumentException.
     */
    public static MessageType fromValue(String v) {
        for (MessageType c : MessageType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
