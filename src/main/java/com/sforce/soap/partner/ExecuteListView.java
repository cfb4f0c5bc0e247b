package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of executeListView.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "executeListViewRequest"
})
@XmlRootElement(name = "executeListView")
public class ExecuteListView {

    @XmlElement(required = true)
    private ExecuteListViewRequest executeListViewRequest;

    public ExecuteListViewRequest getExecuteListViewRequest() {
        return executeListViewRequest;
    }

    public void setExecuteListViewRequest(ExecuteListViewRequest value) {
        this.executeListViewRequest = value;
    }

}
