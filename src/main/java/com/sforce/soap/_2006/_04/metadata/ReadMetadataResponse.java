package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of readMetadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "readMetadataResponse")
public class ReadMetadataResponse {

    @XmlElement(required = true)
    protected ReadResult result;

    public ReadResult getResult() {
        return result;
    }

    public void setResult(ReadResult value) {
        this.result = value;
    }

}
