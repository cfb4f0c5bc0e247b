package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EncryptedFieldMaskChar")
@XmlEnum
public enum EncryptedFieldMaskChar {

    @XmlEnumValue("asterisk")
    ASTERISK

}
