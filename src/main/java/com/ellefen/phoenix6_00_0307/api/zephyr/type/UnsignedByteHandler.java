/*
 * Converts unsigned byte values in the range 0 to 255 between text and Integer. parseValue trims a
 * fraction made only of zeroes and parses the rest as a long. Unparseable text becomes null or a
 * bad-value error, depending on the column's read-only state, and out-of-range numbers are
 * rejected. toText and toObjectValue recheck the range before writing, while formatValue renders
 * the toInt mask result as decimal.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

public class UnsignedByteHandler extends AbstractDataType<Integer> {
  public static UnsignedByteHandler INSTANCE = new UnsignedByteHandler();
  /**
   * These bounds are held as long so that parsed longs compare without narrowing, and toInt casts
   * maxValue into the 0xFF mask.
   */
  private final static long minValue = 0, maxValue = 255;

  @Override
  public Integer parseValue(Object value, ColumnMetaData column,
      RestConnection conn) throws PhoenixException {
    // Drop a fractional part made only of zeroes (e.g. "5.00"),
    // which Long.valueOf would reject.
    String stringValue = (String) value;

    // Only text that contains a dot is scanned, so the scan stops at or after that dot and the
    // index never goes negative.
    if (stringValue.indexOf('.') > -1) {
      int lastNonZeroIndex = stringValue.length() - 1;

      while(lastNonZeroIndex >= 0 &&
            stringValue.charAt(lastNonZeroIndex) == '0') {
        lastNonZeroIndex--;
      }

      // Trimming happens only when every digit after the dot is zero: "5.00" becomes "5", while
      // "5.10" stays as it is and fails in Long.valueOf.
      if (stringValue.charAt(lastNonZeroIndex) == '.') {
        stringValue = stringValue.substring(0, lastNonZeroIndex);
      }
    }

    long longValue;

    try {
      // Text beyond the long range also lands in the catch, so it is handled as unparseable rather
      // than as out of range.
      longValue = Long.valueOf(stringValue);
    } catch (NumberFormatException e) {
      // Unparseable text becomes null for read-only columns or columns whose type has the
      // read-only flag. Any other column reports a bad value.
      if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
        return null;
      }

      throw ErrorFactory.fromBadValue(column, e, null);
    }

    // The error reports the trimmed text, so "-3.0" is reported as "-3" against the bound 0.
    if (longValue < minValue) {
      throw conn.getErrors().valueBeyondRange(stringValue, minValue);
    }

    if (longValue > maxValue) {
      throw conn.getErrors().valueBeyondRange(stringValue, maxValue);
    }
    return TypeValues.toInteger(longValue);
  }

  @Override
  public Object toText(Integer value, ColumnMetaData column,
      RestConnection conn) throws PhoenixException {
    if (value < minValue) {
      throw conn.getErrors().valueBeyondRange(value, minValue);
    }

    if (value > maxValue) {
      throw conn.getErrors().valueBeyondRange(value, maxValue);
    }

    // The result is a number, not a string, and after the range checks the 0xFF mask leaves it
    // unchanged.
    return this.toInt(value, column, conn);
  }

  @Override
  public Object toObjectValue(Integer value, ColumnMetaData column,
      RestConnection conn) throws PhoenixException {
    if (value == null) {
      if (column.getColumnType().getFormat() == "ODATA2" ||
          column.getColumnType().getFormat() == "ODATA4") {
        return "null";
      }

      if (column.getColumnType().getFormat() == "ELOQUA") {
        return "";
      }
    }
    if (value < minValue) {
      throw conn.getErrors().valueBeyondRange(value, minValue);
    }

    if (value > maxValue) {
      throw conn.getErrors().valueBeyondRange(value, maxValue);
    }

    // OData 2 takes the byte as a hexadecimal string.
    if (column.getColumnType().getFormat() == "ODATA2") {
      // The hex is lowercase and unpadded: 255 becomes "ff" and 10 becomes "a".
      return Integer.toHexString(value.intValue() & 0xFF);
    }

    return Integer.toString(value.intValue() & 0xFF);
  }

  /**
   * There is no range check here, so the mask wraps out-of-range input; for example, 300 formats
   * as "44".
   */
  public String formatValue(Integer value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    return Integer.toString(this.toInt(value, column, conn));
  }

  @Override
  public String formatValue(Object value, Object column, Object conn) throws PhoenixException {
    return formatValue((Integer) value, (ColumnMetaData) column, (RestConnection) conn);
  }

  @Override
  public int toInt(Object value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    return ((Number) value).intValue() & (int) maxValue;
  }
}
