/*
 * Registers with JAXB a factory method that creates new SObject instances.
 */
package com.sforce.soap.partner.sobject;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  public ObjectFactory() {
  }

  public SObject createSObject() {
    return new SObject();
  }

}
