package com.sforce.soap.partner.sobject;

import com.ellefen.externals.javax.xml.bind_2_2_3.annotation.XmlRegistry;

/**
 * Registry JAXB reads to create SObject instances when binding this package.
 */
@XmlRegistry
public class ObjectFactory {

  public ObjectFactory() {
  }

  public SObject createSObject() {
    return new SObject();
  }

}
