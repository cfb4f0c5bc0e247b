/**
 * Qualified form puts every local element in this package under the metadata namespace.
 */
@XmlSchema(namespace = "http://soap.sforce.com/2006/04/metadata", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sforce.soap._2006._04.metadata;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
