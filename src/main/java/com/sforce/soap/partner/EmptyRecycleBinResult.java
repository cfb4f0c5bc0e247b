package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Outcome of one Id of emptyRecycleBin. Only the number of results is used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmptyRecycleBinResult")
public class EmptyRecycleBinResult {

}
