package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Type of a described field. The constants keep the order of the service description, because
 * callers test ordinal() (7 currency, 10 double, 11 percent). Each value is the name the field
 * type registry knows the type by; a type the server names outside this list reads as null.
 */
@XmlType(name = "fieldType")
@XmlEnum
public enum FieldType {

    @XmlEnumValue("string")
    STRING("string"),
    @XmlEnumValue("picklist")
    PICKLIST("picklist"),
    @XmlEnumValue("multipicklist")
    MULTIPICKLIST("multipicklist"),
    @XmlEnumValue("combobox")
    COMBOBOX("combobox"),
    @XmlEnumValue("reference")
    REFERENCE("reference"),
    @XmlEnumValue("base64")
    BASE_64("base64"),
    @XmlEnumValue("boolean")
    BOOLEAN("boolean"),
    @XmlEnumValue("currency")
    CURRENCY("currency"),
    @XmlEnumValue("textarea")
    TEXTAREA("textarea"),
    @XmlEnumValue("int")
    INT("int"),
    @XmlEnumValue("double")
    DOUBLE("double"),
    @XmlEnumValue("percent")
    PERCENT("percent"),
    @XmlEnumValue("phone")
    PHONE("phone"),
    @XmlEnumValue("id")
    ID("id"),
    @XmlEnumValue("date")
    DATE("date"),
    @XmlEnumValue("datetime")
    DATETIME("datetime"),
    @XmlEnumValue("time")
    TIME("time"),
    @XmlEnumValue("url")
    URL("url"),
    @XmlEnumValue("email")
    EMAIL("email"),
    @XmlEnumValue("encryptedstring")
    ENCRYPTEDSTRING("encryptedstring"),
    @XmlEnumValue("datacategorygroupreference")
    DATACATEGORYGROUPREFERENCE("datacategorygroupreference"),
    @XmlEnumValue("location")
    LOCATION("location"),
    @XmlEnumValue("anyType")
    ANY_TYPE("anyType");
    private final String value;

    FieldType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
