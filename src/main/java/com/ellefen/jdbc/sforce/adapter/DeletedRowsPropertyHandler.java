/*
 * Rejects a configuration where deletedrowsbehavior is nonzero while auditcolumns is anything
 * other than "all" or "auditonly". No default is applied. For example, behavior 1 with
 * auditcolumns "none" fails, while behavior 0 passes with any auditcolumns value.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.api.props.PropertyDefinition;
import com.ellefen.phoenix6_00_0307.api.props.PropertyHandler;

class DeletedRowsPropertyHandler implements PropertyHandler
{
  @Override
  public void applyDefault(AbstractApiDriver driver, PropertyDefinition property, ConnectionProperties properties)
  {
    // Nothing to do
  }

  @Override
  public void validate(AbstractApiDriver driver, PropertyDefinition property, ConnectionProperties properties) throws PhoenixException
  {
    // The same integer indexes DELETED_ROWS_VALUES when the fault is built, so it must fall within
    // that array's range.
    int deletedRows = properties.getInteger("deletedrowsbehavior");
    String auditColumns = properties.getString("auditcolumns");

    // Validate the deletedRowsBehavior property value.
    if (deletedRows != 0 && (!auditColumns.equals("all") && !auditColumns.equals("auditonly")))
    {
      // The fault names both properties and their current values, with the behavior shown as its
      // entry in DELETED_ROWS_VALUES.
      throw new SforceErrorMapper(null).incompatibleConfigFault("deletedrowsbehavior", DriverProperties.DELETED_ROWS_VALUES[deletedRows], "auditcolumns",
        auditColumns);
    }
  }
}
