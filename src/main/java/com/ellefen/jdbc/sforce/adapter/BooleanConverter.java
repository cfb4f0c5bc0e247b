/*
 * Turns column values into Boolean from three inputs: raw XML text read into a char buffer, a
 * character sequence, and a quoted string compared with the column type's primary and secondary
 * formats. All callers share one instance, and toObject hands the value back unchanged.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

class BooleanConverter 
extends AbstractValueConverter<Boolean> {

  static String revisionTag = "$Revision: #4 $";

  static AbstractValueConverter<Boolean> instance = new BooleanConverter ();

  @Override
  public Boolean parseXml(Object object, SforceColumnMetaData column, AccessorContext context) 
      throws TypeConversionException{
    // The caller passes a char[] buffer; readTextContent fills it from the context's reader and
    // returns the text length, and a negative length means the result is null.
    char chars[] = (char[])object;
    int textLength = readTextContent(context.reader, chars);
    if (textLength < 0)
      return null;
    else
      return TypeValues.normalizeBoolean(textLength == 4 && chars[0] == 't');
  }  // parseXml

  @Override
  public Boolean parseCharSequence(CharSequence object, SforceColumnMetaData column, AccessorContext context) 
      throws TypeConversionException{
    if (object == null || object.length() < 1)
      return null;
    
    // Something is there ...
    String value = object.toString().toLowerCase();

    // Lower-casing makes the match case-insensitive, so "TRUE" and "T" are true; any other text,
    // such as "yes", raises error 458.
    if (value.equals("1") || value.equals("true") || value.equals("t"))
      return Boolean.valueOf(true);
    else if (value.equals("0") || value.equals("false") || value.equals("f"))
      return Boolean.valueOf(false);
    else
      throw ErrorFactory.fromCodeWithArgs(458);
    
  }

  @Override
  public Boolean unsupported(Object object, SforceColumnMetaData column, AccessorContext context)
      throws PhoenixException {

    // Matches the primary and secondary formats of the column description ...
    String quotedString = (String) object;
    // The primary format maps to true and the secondary format to false; any other string raises
    // error 458.
    if (column.getColumnType().getPrimaryFormat().equals(quotedString))
      return Boolean.valueOf(true);
    else {
      if (column.getColumnType().getSecondaryFormat().equals(quotedString))
        return Boolean.valueOf(false);
      else 
        throw ErrorFactory.fromCodeWithArgs(458);
    }
  } // unsupported

  @Override
  public Object toObject(Object value, SforceColumnMetaData column, AccessorContext context)
      throws TypeConversionException {
    return value;
  } // toObject

} // BooleanConverter
