/**
 * Qualified form puts every local element of the fault beans under the fault namespace.
 */
@XmlSchema(namespace = "urn:fault.partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sforce.soap.partner.fault;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
