/**
 * Qualified form puts every local element in this package under the sobject namespace.
 */
@XmlSchema(namespace = "urn:sobject.partner.soap.sforce.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sforce.soap.partner.sobject;

import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlNsForm;
import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlSchema;
