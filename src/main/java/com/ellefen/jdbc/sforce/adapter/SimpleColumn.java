/*
 * Column whose position field holds a java.sql.Types code, which getTypeCode maps to a registry
 * type. The constructor sets position before calling getTypeCode, so the registry lookup for
 * hsqlType sees the right code. It offers no choices: getIndex is zero and getLabel2 is null.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;

import java.sql.Types;
import java.util.Map;

class SimpleColumn extends MetaColumn
{
  SimpleColumn( String name, int ix )
  {
    setName( name );
    super.position = ix;
    // For example, Types.VARCHAR falls to the default and looks up the string type's column info.
    hsqlType = FieldTypeRegistry.instance.findByCode( getTypeCode() ).getColumnInfo();
  }

  /**
   * The registry type of the column's java.sql.Types code: boolean, int and datetime for those
   * codes, string for any other.
   */
  @Override
  public int getTypeCode()
  {
    switch ( position )
    {
      case Types.BOOLEAN:
        return TypeConstants.TYPE_BOOLEAN;
      case Types.INTEGER:
        return TypeConstants.TYPE_INT;
      case Types.TIMESTAMP:
        return TypeConstants.TYPE_DATETIME;
      default:
        return TypeConstants.TYPE_STRING;
    }
  }

  @Override
  protected SimpleColumn copy( Map<MetadataNode, String> names, boolean deep, int options )
  {
    SimpleColumn copy = new SimpleColumn( name, position );
    copy.copyNameFrom( this );
    return (SimpleColumn) copyTo( copy, names, deep, options );
  }

  public String getLabel2( int context )
  {
    return null;
  }

  public int getIndex()
  {
    return 0;
  }
}
