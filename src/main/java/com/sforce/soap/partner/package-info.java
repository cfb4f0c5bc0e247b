/**
 * Qualified form puts every local element in this package under the partner namespace.
 */
@XmlSchema(namespace = "urn:partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sforce.soap.partner;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
