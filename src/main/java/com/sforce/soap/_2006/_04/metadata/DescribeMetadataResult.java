package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of describeMetadata. Only the namespace prefix of the organization is kept; it is null or
 * empty when the organization has none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescribeMetadataResult", propOrder = {
    "organizationNamespace"
})
public class DescribeMetadataResult {

    protected String organizationNamespace;

    public String getOrganizationNamespace() {
        return organizationNamespace;
    }

}
