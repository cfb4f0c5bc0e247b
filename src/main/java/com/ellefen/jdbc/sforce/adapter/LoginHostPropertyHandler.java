/*
 * Fills in the login host when none is set. An explicit non-empty loginhost is kept. If it is
 * missing, serverName is used, and if that is also empty the public Salesforce login host is used.
 * Validation does nothing.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.PropertyDefinition;
import com.ellefen.phoenix6_00_0307.api.props.PropertyHandler;

public class LoginHostPropertyHandler implements PropertyHandler
{
  @Override
  public void applyDefault(AbstractApiDriver driver, PropertyDefinition property, ConnectionProperties properties)
  {
    String host = properties.getString("loginhost");
    if (host == null || host.length() == 0)
    {
      host = properties.getString("serverName");
      if (host == null || host.length() == 0)
      {
        host = "login.salesforce.com";
      }
    }
    // The chosen host is stored under the handled property's name even when it came from
    // serverName; for example, an empty loginhost with serverName "srv" yields "srv".
    properties.setValue(property.getName(), (Object) host);
  }

  @Override
  public void validate(AbstractApiDriver driver, PropertyDefinition property, ConnectionProperties collection) throws PhoenixException
  {
    // Nothing to do
  }
}
