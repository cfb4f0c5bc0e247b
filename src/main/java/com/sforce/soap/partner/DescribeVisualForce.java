package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of describeVisualForce.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "useExistingProcessResult",
    "vfvfname"
})
@XmlRootElement(name = "describeVisualForce")
public class DescribeVisualForce {

    private boolean useExistingProcessResult;
    @XmlElement(name = "VF_VFNAME", required = true)
    private String vfvfname;

    public boolean isUseExistingProcessResult() {
        return useExistingProcessResult;
    }

    public void setUseExistingProcessResult(boolean value) {
        this.useExistingProcessResult = value;
    }

    public String getVFVFNAME() {
        return vfvfname;
    }

    public void setVFVFNAME(String value) {
        this.vfvfname = value;
    }

}
