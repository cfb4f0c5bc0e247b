/*
 * Declares one column type per Sforce field kind, pairing each TYPE_, NAME_ and LABEL_ constant
 * with a value accessor or converter, a collation for the text kinds, and a size. The descriptors
 * are instance fields, built in declaration order while a registry is constructed, and the static
 * instance is the shared registry. createType supplies SforceFieldDescriptor as the concrete type,
 * and its constructor then derives the traits for each kind.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.type.ColumnBuilder;
import com.ellefen.phoenix6_00_0307.api.type.CollationConstants;
import com.ellefen.phoenix6_00_0307.api.type.TypeRegistry;

public class FieldTypeRegistry 
extends TypeRegistry<SforceFieldDescriptor>
implements TypeConstants {

  /**
   * Checkbox values go through BooleanConverter instead of the string accessor that the text kinds
   * use.
   */
  public final SforceFieldDescriptor checkbox = createBoolean(TYPE_BOOLEAN, NAME_BOOLEAN, LABEL_BOOLEAN, BooleanConverter.instance, null);
  /**
   * The 255L lengths here and below are literals equal to TEXT_LENGTH, so changing that constant
   * does not change them.
   */
  public final SforceFieldDescriptor string = createVarChar(TYPE_STRING, NAME_STRING, LABEL_STRING, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);
  public final SforceFieldDescriptor textarea = createVarChar(TYPE_TEXTAREA, NAME_TEXTAREA, LABEL_TEXTAREA, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);

  /**
   * Ids and references share length 18, the value of ID_LENGTH, again written as a literal.
   */
  public final SforceFieldDescriptor id = createVarChar(TYPE_ID, NAME_ID, LABEL_ID, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 18L, null);
  public final SforceFieldDescriptor reference = createVarChar(TYPE_REFERENCE, NAME_REFERENCE, LABEL_REFERENCE, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 18L, null);

  public final SforceFieldDescriptor autonumber = createVarChar(TYPE_AUTONUMBER, NAME_AUTONUMBER, LABEL_AUTONUMBER, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 30L, null);
  public final SforceFieldDescriptor url = createVarChar(TYPE_URL, NAME_URL, LABEL_URL, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);
  /**
   * Email 80, phone 40 and encrypted string 175 set the VARCHAR limits; the phone and encrypted
   * values match PHONE_LENGTH and ENCRYPTED_TEXT_LENGTH.
   */
  public final SforceFieldDescriptor email = createVarChar(TYPE_EMAIL, NAME_EMAIL, LABEL_EMAIL, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 80L, null);
  public final SforceFieldDescriptor phone = createVarChar(TYPE_PHONE, NAME_PHONE, LABEL_PHONE, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 40L, null);
  public final SforceFieldDescriptor encryptedString = createVarChar(TYPE_ENCRYPTEDSTRING, NAME_ENCRYPTEDSTRING, LABEL_ENCRYPTEDSTRING, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 175L, null);

  public final SforceFieldDescriptor picklist = createVarChar(TYPE_PICKLIST, NAME_PICKLIST, LABEL_PICKLIST, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);
  /**
   * Multi-select picklists get the widest VARCHAR limit in this registry, 4099.
   */
  public final SforceFieldDescriptor multiPicklist = createVarChar(TYPE_MULTIPICKLIST, NAME_MULTIPICKLIST, LABEL_MULTIPICKLIST, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 4099L, null);
  public final SforceFieldDescriptor anyType = createVarChar(TYPE_ANYTYPE, NAME_ANYTYPE, LABEL_ANYTYPE, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);
  public final SforceFieldDescriptor comboBox = createVarChar(TYPE_COMBOBOX, NAME_COMBOBOX, LABEL_COMBOBOX, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);

      public final SforceFieldDescriptor dataCategoryGroupReference = createVarChar(TYPE_DATACATEGORYGROUPREFERENCE, NAME_DATACATEGORYGROUPREFERENCE, LABEL_DATACATEGORYGROUPREFERENCE, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);
  public final SforceFieldDescriptor location = createVarChar(TYPE_LOCATION, NAME_LOCATION, LABEL_LOCATION, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);

  /**
   * Integers use precision 9, the same as INT_PRECISION, and have their own accessor instead of
   * the string one.
   */
  public final SforceFieldDescriptor integer = createInteger(TYPE_INT, NAME_INT, LABEL_INT, SfAccessorInteger.INSTANCE, 9L, null);
  public final SforceFieldDescriptor date = createDate(TYPE_DATE, NAME_DATE, LABEL_DATE, SfAccessorDate.INSTANCE, null);
  /**
   * Date, datetime and time each have a dedicated accessor; datetime and time pass 0 as their
   * numeric argument.
   */
  public final SforceFieldDescriptor dateTime = createTimestamp(TYPE_DATETIME, NAME_DATETIME, LABEL_DATETIME, SfAccessorDateTime.INSTANCE, 0, null);
  public final SforceFieldDescriptor time = createTime(TYPE_TIME, NAME_TIME, LABEL_TIME, SfAccessorTime.INSTANCE, 0, null);
  /**
   * Base64 fields are LONGVARBINARY, capped at BINARY_LENGTH (5242880).
   */
  public final SforceFieldDescriptor base64 = createLongVarBinary(TYPE_BASE64, NAME_BASE64, LABEL_BASE64, SfAccessorBlob.INSTANCE, BINARY_LENGTH, null);
  
  /**
   * Plain numbers are doubles, while currency and percent are decimals built with arguments 18 and
   * 0 and read through BigDecimalAccessor.
   */
  public final SforceFieldDescriptor number = createDouble(TYPE_DOUBLE, NAME_DOUBLE, LABEL_DOUBLE, SfAccessorDouble.INSTANCE, null);
  public final SforceFieldDescriptor currency = createDecimal(TYPE_CURRENCY, NAME_CURRENCY, LABEL_CURRENCY, BigDecimalAccessor.instance, 18L, 0, null);
  public final SforceFieldDescriptor percent = createDecimal(TYPE_PERCENT, NAME_PERCENT, LABEL_PERCENT, BigDecimalAccessor.instance, 18L, 0, null);

  /**
   * Double-backed variants of currency and percent reuse the double accessor under their own type
   * codes.
   */
  public final SforceFieldDescriptor currencyDouble  = createDouble(TYPE_CURRENCY_DOUBLE, NAME_CURRENCY_DOUBLE, LABEL_CURRENCY_DOUBLE, SfAccessorDouble.INSTANCE, null);
  public final SforceFieldDescriptor percentDouble  = createDouble(TYPE_PERCENT_DOUBLE, NAME_PERCENT_DOUBLE, LABEL_PERCENT_DOUBLE, SfAccessorDouble.INSTANCE, null);

  /**
   * Long text area and HTML are LONGVARCHAR with LONG_TEXT_LENGTH (131072).
   */
  public final SforceFieldDescriptor longTextArea = createLongVarChar(TYPE_LONGTEXTAREA, NAME_LONGTEXTAREA, LABEL_LONGTEXTAREA, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), LONG_TEXT_LENGTH, null);
  public final SforceFieldDescriptor html = createLongVarChar(TYPE_HTML, NAME_HTML, LABEL_HTML, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), LONG_TEXT_LENGTH, null);

  /**
   * The unknown kind falls back to a 255-character VARCHAR read through the string accessor.
   */
  public final SforceFieldDescriptor unknown = createVarChar(TYPE_UNKNOWN, NAME_UNKNOWN, LABEL_UNKNOWN, ColumnTypes.stringAccessor, CollationConstants.defaultCollation(), 255L, null);  
          
  /**
   * Overrides the base registry's factory so the types it builds are SforceFieldDescriptor objects
   * holding this registry.
   */
  @Override
  public SforceFieldDescriptor createType (ColumnBuilder builder) {
    return new SforceFieldDescriptor(this, builder);
  } // createType
  
  /**
   * It is declared after the instance fields, but as a static field it is set when the class
   * initializes; each new FieldTypeRegistry, this one included, builds its own full set of
   * descriptors.
   */
  public static final FieldTypeRegistry instance = new FieldTypeRegistry();

} // FieldTypeRegistry
