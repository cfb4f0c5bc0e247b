package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AppMenuType")
@XmlEnum
public enum AppMenuType {

}
