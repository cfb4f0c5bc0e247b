package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetadataNode;

import java.util.Map;

/**
 * The parameter for a Report
 */
class ReportParameter extends MetaColumn
{
  static String revision = "$Revision: #1 $";

  private final String name;
  private String value;
  private String label = "";
  private final int index;
  
  AbstractValueConverter<?> descriptor;

  /**
   * Constructor. The type of the parameter is set from the
   * Sforce parameter type.
   */
  ReportParameter( String name, int typeIndex, FieldTypeRegistry registry )
  {
    this.name = name;
    this.index = typeIndex;
    // Map the Sforce parameter type
    SforceFieldDescriptor mapping = registry.findByCode( typeIndex );
    super.position = mapping.getSqlTypeId();
    this.descriptor = (AbstractValueConverter<?>) mapping.getConverter();
  }

  /**
   * Index of the parameter in the Sforce registry of parameter types
   */
  @Override
  public int getTypeCode()
  {
    return index;
  }

  @Override
  protected ReportParameter copy( Map<MetadataNode, String> names, boolean deep, int options )
  {
    ReportParameter copy = new ReportParameter( name, index, FieldTypeRegistry.instance );
    copy.copyNameFrom( this );
    copy.value = value;
    copy.label = label;
    return (ReportParameter) copyTo( copy, names, deep, options );
  }

  /**
   * The java.sql.Types code of the parameter's type, which the constructor keeps in position.
   */
  final int getSqlType()
  {
    return position;
  }

  /**
   * Value of the Parameter as a string
   */
  final String getValue()
  {
    return value;
  }

  final void setValue( String value )
  {
    this.value = value;
  }

  /**
   * Joins values that arrive in pieces, such as "ab" then "c" giving "abc"; a null value is simply
   * replaced.
   */
  final void appendValue( String value )
  {
    if ( this.value == null )
      this.value = value;
    else
      this.value += value;
  }

  /**
   * The display name is kept in label and the help text in description.
   */
  final void setLabel( String displayName )
  {
    super.label = displayName;
  }

  /**
   * The SForce Code name of the Parameter
   */
  final String getCodeName()
  {
    return name;
  }

  final void setHelpText( String helpText )
  {
    super.description = helpText;
  }

  /**
   * The SForce name of the parameter, suitable for use as a GUI label or
   * description.
   */
  final String getCaption()
  {
    return label;
  }

  final void setCaption( String label )
  {
    this.label = label;
  }

  /**
   * The name must not be empty. "DATE" becomes "DATE1", "DATE1" becomes "DATE2", and "DATE9"
   * becomes "DATE91", since only the last digit is counted.
   */
  static String nextSequenceName( String name )
  {
    char last = name.charAt( name.length() - 1 );
    if ( !Character.isDigit( last ) )
    {
      return name + "1";
    }
    int seq = Character.digit( last, 10 );
    if ( seq == 9 )
    {
      return name + "1";
    }
    return name.substring( 0, name.length() - 1 ) + ( seq + 1 );
  }

  /**
   * These reuse base fields: the minimum goes in precision, the maximum in scale, and the required
   * flag in the nullable flag.
   */
  public void setMinValue( Integer minValue )
  {
    super.precision = minValue;
  }

  public void setMaxValue( Integer maxValue )
  {
    super.scale = maxValue;
  }

  public void setRequired( boolean required )
  {
    setNullable( required );
  }

  public AbstractValueConverter<?> getConverter()
  {
    return descriptor;
  }
}
