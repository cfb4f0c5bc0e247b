/**
 * Binds this package's XML to the sobject partner namespace, with namespace-qualified local
 * elements.
 */
@XmlSchema(namespace = "urn:sobject.partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sforce.soap.partner.sobject;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
