package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The custom field types that CREATE TABLE and ALTER TABLE can produce. The constant names are
 * what error messages show; the wire text is the Salesforce type name.
 */
@XmlType(name = "FieldType")
@XmlEnum
public enum FieldType {

    @XmlEnumValue("AutoNumber")
    AUTO_NUMBER,
    @XmlEnumValue("Lookup")
    LOOKUP,
    @XmlEnumValue("MasterDetail")
    MASTER_DETAIL,
    @XmlEnumValue("Checkbox")
    CHECKBOX,
    @XmlEnumValue("Currency")
    CURRENCY,
    @XmlEnumValue("Date")
    DATE,
    @XmlEnumValue("DateTime")
    DATE_TIME,
    @XmlEnumValue("Email")
    EMAIL,
    @XmlEnumValue("EncryptedText")
    ENCRYPTED_TEXT,
    @XmlEnumValue("Number")
    NUMBER,
    @XmlEnumValue("Percent")
    PERCENT,
    @XmlEnumValue("Phone")
    PHONE,
    @XmlEnumValue("Text")
    TEXT,
    @XmlEnumValue("TextArea")
    TEXT_AREA,
    @XmlEnumValue("LongTextArea")
    LONG_TEXT_AREA,
    @XmlEnumValue("Url")
    URL,
    @XmlEnumValue("Html")
    HTML

}
