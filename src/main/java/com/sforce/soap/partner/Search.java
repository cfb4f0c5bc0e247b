package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element of search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "searchString"
})
@XmlRootElement(name = "search")
public class Search {

    @XmlElement(required = true)
    private String searchString;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String value) {
        this.searchString = value;
    }

}
