package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WebLinkType")
@XmlEnum
public enum WebLinkType {

}
