/*
 * Converts unsigned 32-bit values in the range 0 to 4294967295 between text and Long. parseValue
 * trims a fraction made only of zeroes, parses the rest as a long, and maps unparseable text to
 * null or a bad-value error by the column's read-only state. It then rejects values outside the
 * bounds. Both output methods recheck the bounds and write decimal text, and formatValue delegates
 * to ValueFormatter.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

public class UnsignedIntHandler extends AbstractDataType<Long> {
  public static UnsignedIntHandler INSTANCE = new UnsignedIntHandler();
  /**
   * The bound is computed in long through 2L, so it does not overflow int: 2 × 2147483647 + 1 =
   * 4294967295.
   */
  private final static long minValue = 0, maxValue = Integer.MAX_VALUE * 2L + 1L;

  @Override
  public Long parseValue(Object value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    // Drop a fractional part made only of zeroes (e.g. "5.00"),
    // which Long.valueOf would reject.
    String stringValue = (String) value;

    // The text contains a dot, so the backward scan stops at that dot at the latest and the index
    // stays in range.
    if (stringValue.indexOf('.') > -1) {
      int lastNonZeroIndex = stringValue.length() - 1;

      while(lastNonZeroIndex >= 0 &&
            stringValue.charAt(lastNonZeroIndex) == '0') {
        lastNonZeroIndex--;
      }

      // Trimming happens only when every digit after the dot is zero: "7.000" becomes "7", while
      // "7.5" is left as it is and fails in Long.valueOf.
      if (stringValue.charAt(lastNonZeroIndex) == '.') {
        stringValue = stringValue.substring(0, lastNonZeroIndex);
      }
    }

    long longValue;

    try {
      // "4294967296" parses here and then fails the upper bound, but a number too large for a long
      // lands in the catch as unparseable.
      longValue = Long.valueOf(stringValue);
    } catch (NumberFormatException e) {
      // Unparseable text becomes null for read-only columns or columns whose type has the
      // read-only flag. Any other column reports a bad value.
      if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
        return null;
      }

      throw ErrorFactory.fromBadValue(column, e, null);
    }

    if (longValue < minValue) {
      throw conn.getErrors().valueBeyondRange(stringValue, minValue);
    }

    if (longValue > maxValue) {
      throw conn.getErrors().valueBeyondRange(stringValue, maxValue);
    }
    return TypeValues.cachedLong(longValue);
  }

  @Override
  public String toText(Long value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    if (value < minValue) {
      throw conn.getErrors().valueBeyondRange(value, minValue);
    }

    if (value > maxValue) {
      throw conn.getErrors().valueBeyondRange(value, maxValue);
    }

    // The 0xFFFFFFFF mask in toLong leaves a value that has already passed the bounds unchanged.
    return Long.toString(this.toLong(value, column, conn));
  }

  @Override
  public Object toObjectValue(Long value, ColumnMetaData column,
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

    // Non-null values are written as plain decimal text for every format.
    return Long.toString(value);
  }

  public String formatValue(Long value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    // The raw value is formatted with neither the toLong mask nor a range check.
    return ValueFormatter.formatLong(value);
  }

  @Override
  public String formatValue(Object value, Object column, Object conn) throws PhoenixException {
    return formatValue((Long) value, (ColumnMetaData) column, (RestConnection) conn);
  }

  @Override
  public long toLong(Object value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    // The mask keeps the low 32 bits, so -1 would become 4294967295.
    return ((Long) value).longValue() & maxValue;
  }
}
