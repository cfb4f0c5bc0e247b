/*
 * Pairs a MetaTable with a MetaField, both fixed at construction; FieldBindingMap stores these
 * keyed by field.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

public class FieldBinding
{
  static String REVISION_TAG = "$Revision: #1 $";

  private final MetaTable table;
  private final MetaField field;

  public FieldBinding(MetaTable table, MetaField field)
  {
    this.table = table;
    this.field = field;
  }

  public MetaField getField()
  {
    return this.field;
  }

  public MetaTable getTable()
  {
    return this.table;
  }
}
