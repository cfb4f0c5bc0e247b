package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One component found by listMetadata. Its fullName is the name readMetadata takes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileProperties", propOrder = {
    "fullName"
})
public class FileProperties {

    @XmlElement(required = true)
    protected String fullName;

    public String getFullName() {
        return fullName;
    }

}
