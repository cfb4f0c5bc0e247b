/*
 * A column descriptor that, once the base constructor has run, derives Sforce-specific traits from
 * the type code: the metadata FieldType, whether the type is textual, its length and min/max
 * precision, a flags bit set, an attribute spec, and id, reference, autonumber and creatable
 * markers. configure runs once, from the constructor, after the field initializers have set the
 * defaults, and matches getColumnSize() against the TYPE_ codes in three separate switches. The
 * getters only return what configure stored.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.type.ColumnBuilder;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;
import com.sforce.soap._2006._04.metadata.FieldType;

public class SforceFieldDescriptor 
extends ColumnDescriptor
implements TypeConstants {
  
  /**
   * Attribute specs a type can report through getAttributes: text kinds report LENGTH, numeric
   * kinds report PRECISION,SCALE, and all others report null.
   */
  static final String lengthAttribute = "LENGTH";
  static final String precisionScaleAttribute = "PRECISION,SCALE";

  private String attributes = null;
  private boolean autoNumber = false;
  private boolean creatable = true;
  /**
   * Stays -1 except for id, which sets 0; it is exposed through getScale2.
   */
  private int scale = -1;
  /**
   * The default 1023 (0x3FF) sets the ten low bits; boolean, id and reference replace it, and
   * configure may clear 0x40 at the end.
   */
  private int flags = 1023;
  private boolean reference = false;
  private boolean idField = false;
  private FieldType fieldType;
  private int length = 0;
  /**
   * Both stay null unless configure sets them, and they are returned by getMinScale and
   * getMaxScale.
   */
  private Integer minPrecision = null;
  private Integer maxPrecision = null;
  private boolean textual;
  
  SforceFieldDescriptor (FieldTypeRegistry registry, ColumnBuilder builder) {
    super(registry, builder);
    configure();
  } // SforceFieldDescriptor
  
  public boolean isIdType() {
    return idField;
  } // isIdType

  public boolean isReference() {
    return reference;
  }
  
  public String getAttributes() {
    return attributes;
  } // getAttributes
  
  public boolean isAutoNumber() {
    return autoNumber;
  }
  
  public boolean isCreatable() {
    return creatable;
  }

  public int getScale2() {
    return scale;
  }
  
  public int getFlags() {
    return flags;
  }
  
  public FieldType getFieldType() {
    return fieldType;
  }
  
  public boolean isTextual() {
    return textual;
  }
  
  public int getLength() {
    return length;
  }
  
  @Override
  public Integer getMinScale() {
    return minPrecision;
  } // getMinScale
 
  @Override
  public Integer getMaxScale() {
    return maxPrecision;
  }// getMaxScale
  
  /**
   * A type code that appears in no case keeps the defaults: fieldType null, textual true, length
   * from getPrecision(), and unchanged flags.
   */
  private final void configure () {
    // FieldType
    switch (getColumnSize()) {
    // Picklist, multipicklist, reference, encrypted string and location are mapped to a null
    // FieldType, the same as unlisted codes.
    case TYPE_PICKLIST:
      fieldType = null;
      break;

    case TYPE_MULTIPICKLIST:
      fieldType = null;
      break;

    case TYPE_BOOLEAN:
      fieldType = FieldType.CHECKBOX;
      break;

    case TYPE_REFERENCE:
      fieldType = null;
      break;

    case TYPE_AUTONUMBER:
      fieldType = FieldType.AUTO_NUMBER;
      break;

    case TYPE_EMAIL:
      fieldType = FieldType.EMAIL;
      break;

    case TYPE_URL:
      fieldType = FieldType.URL;
      break;

    case TYPE_INT:
      fieldType = FieldType.NUMBER;
      break;

    case TYPE_CURRENCY:
    case TYPE_CURRENCY_DOUBLE:
      fieldType = FieldType.CURRENCY;
      break;

    case TYPE_DOUBLE:
      fieldType = FieldType.NUMBER;
      break;

    case TYPE_PERCENT:
    case TYPE_PERCENT_DOUBLE:
      fieldType = FieldType.PERCENT;
      break;

    case TYPE_PHONE:
      fieldType = FieldType.PHONE;
      break;

    case TYPE_DATE:
      fieldType = FieldType.DATE;
      break;

    case TYPE_DATETIME:
      fieldType = FieldType.DATE_TIME;
      break;

    case TYPE_TEXTAREA:
      fieldType = FieldType.TEXT_AREA;
      break;

    case TYPE_ENCRYPTEDSTRING:
      fieldType = null;
      break;

    case TYPE_LOCATION:
      fieldType = null;
      break;

    case TYPE_STRING:
      fieldType = FieldType.TEXT;
      break;

    case TYPE_HTML:
      fieldType = FieldType.HTML;
      break;

    case TYPE_LONGTEXTAREA:
      fieldType = FieldType.LONG_TEXT_AREA;
      break;
    default:
      fieldType = null;
      break;
    }

    // Determine if textual or not.
    switch (getColumnSize()) {
    // The types listed here are marked non-textual, text area and phone included; every other code
    // is textual.
    case TYPE_TEXTAREA:
    case TYPE_BOOLEAN:
    case TYPE_REFERENCE:
    case TYPE_BASE64:
    case TYPE_CURRENCY_DOUBLE:
    case TYPE_CURRENCY:
    case TYPE_PERCENT_DOUBLE:
    case TYPE_INT:
    case TYPE_DOUBLE:
    case TYPE_PERCENT:
    case TYPE_PHONE:
    case TYPE_ID:
    case TYPE_DATE:
    case TYPE_TIME:
    case TYPE_DATETIME:
      textual = false;
      break;
    
    default:
      textual = true;
      break;
    }

    // Now, length and min/max precision, flags and 'attributes'
    length = getPrecision();
    switch (getColumnSize()) {
    case TYPE_CURRENCY:
    case TYPE_CURRENCY_DOUBLE:
    case TYPE_DOUBLE:
    case TYPE_PERCENT:
    case TYPE_PERCENT_DOUBLE:
      // signed, flag and writable are inherited fields that these cases set.
      signed = false;
      flag = false;
      // All five numeric kinds report length 18 and a precision range of 0 to 18, whatever size
      // the registry gave them.
      length = 18;
      attributes = precisionScaleAttribute;
      minPrecision = 0;
      maxPrecision = 18;
      break;

    case TYPE_BOOLEAN: // boolean
      writable = false;
      length = 1;
      // 771 is 0x303, which keeps bits 0, 1, 8 and 9.
      flags = 771;
      break;

    case TYPE_DATE: // date
      length = 10;
      break;

    case TYPE_TIME: // time
      length = 8;
      break;

    case TYPE_DATETIME: // datetime
      length = 19;
      minPrecision = 0;
      maxPrecision = 0;
      break;

    case TYPE_ID: // id
      writable = false;
      creatable = false;
      scale = 0;
      // 899 is 0x383, which keeps bits 0, 1, 7, 8 and 9; reference uses the same value.
      flags = 899;
      idField = true;
      break;

    case TYPE_REFERENCE:
      flags = 899;
      reference = true;
      break;
    
    case TYPE_INT:
      signed = false;
      flag = false;
      length = 9;
      minPrecision = 0;
      maxPrecision = 0;
      break;

    case TYPE_ENCRYPTEDSTRING:
    case TYPE_STRING:
    case TYPE_HTML:
    case TYPE_LONGTEXTAREA:
      // Only these four text kinds report the LENGTH attribute, so textarea, url, email and
      // picklist report null.
      attributes = lengthAttribute;
      break;

    case TYPE_AUTONUMBER:
      writable = false;
      creatable = false;
      autoNumber = true;
      flag = true;
      break;

    default:
      break;
    }

    // Clear the searchable bit when the type is not searchable
    if (!isSearchable())
      flags &= ~0x40;

  } // configure

} // SforceFieldDescriptor
