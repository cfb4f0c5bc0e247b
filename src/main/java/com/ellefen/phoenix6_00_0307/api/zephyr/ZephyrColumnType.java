package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.type.ColumnBuilder;
import com.ellefen.phoenix6_00_0307.api.type.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.NullableTypeHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.StringType;

import java.util.HashMap;

public class ZephyrColumnType extends ColumnDescriptor {

  /**
   * 255 and 16777215 are the largest unsigned 8-bit and 24-bit values. MAX_MEDIUM is printed as
   * (MAX) in toString.
   */
  public final static int MAX_TINY = 255;

  public final static int MAX_MEDIUM = 16777215;

  /**
   * Set by the 'j' flag of the column spec or by the nullable type handler
   */
  private final boolean journaled;

  /**
   * Set by the 'l' flag of the column spec
   */
  private final boolean fixedLength;

  /**
   * Set by the 'a' flag of the column spec
   */
  private final boolean primaryKey;

  /**
   * Set by the 'h' flag of the column spec, unless the 'a' flag is set
   */
  private final boolean hidden;

  /**
   * Set by the 'g' flag of the column spec
   */
  private final boolean generated;

  /**
   * The array of values supplied by the enumeration column
   */
  private String[] enumValues;

  /**
   * A map of values and indexes for a column
   */
  private HashMap<String, Integer> enumIndexMap;
  
  public ZephyrColumnType(final ZephyrTypeMap mapping, final ColumnBuilder builder) {
    super(mapping, builder);
    // The spec is split into at most 8 fields after removing tabs. Flags come from field 3 and the
    // format or enum list from field 4. For example, ",,,ah,f" sets primaryKey, but hidden stays
    // false.
    final String[] parts = builder.getSpec().trim().replace("\t","").split(",", 8);
    primaryKey = (parts.length > 3) ? parts[3].contains("a") : false;
    generated = (parts.length > 3) ? parts[3].contains("g") : false; 
    hidden = ((parts.length > 3) ? parts[3].contains("h") : false) && !primaryKey;
    journaled = ((parts.length > 3) ? parts[3].contains("j") : false) || (getConverter() == NullableTypeHandler.INSTANCE);
    fixedLength = (parts.length > 3) ? parts[3].contains("l") : false;
    if (getConverter() == StringType.INSTANCE) {
      // String columns must have field 4. It holds values separated by '|', with spaces removed.
      // For example, "red | green" gives red and green.
      enumValues = parts[4].trim().replace(" ", "").split("\\|");
      enumIndexMap = new HashMap<String, Integer>(enumValues.length);
      for (int i = 0; i < enumValues.length; i++) {
        // Each value's index is its position in the list. A duplicate such as "a|b|a" maps "a"
        // to 2.
        enumIndexMap.put(enumValues[i], i);
      }
    }
    else {
      enumValues = null;
      enumIndexMap = null;
      setFormat((parts.length > 4) ? parts[4] : "");
    }
  }
  
  /**
   * Rebuilds a spec with three empty leading fields, the flags in the order a,g,h,j,l, then the
   * format. The capacity of 9 covers the 4 commas and 5 flags.
   */
  public String parseFormatParts() {
    final StringBuilder string = new StringBuilder(9 + (getFormat() == null ? 0 : getFormat().length()));
    string.append(",,,");
    if (primaryKey) {
      string.append('a');
    }
    if (generated) {
      string.append('g');
    }
    if (hidden) {
      string.append('h');
    }
    if (journaled) {
      string.append('j');
    }
    if (fixedLength) {
      string.append('l');
    }
    string.append(',');
    if (getFormat() != null) {
      string.append(getFormat());
    }
    return string.toString();
  }
  
  /**
   * Return the length specified by the column
   */
  public int getLength() {
    return getPrecision();
  }

  /**
   * Return the scale specified by the column
   */
  @Override
  public int getNumericScale() {
    return getScale();
  }

  @Override
  public Integer getMaxScale() {
    // A max scale is reported only for nullable columns.
    return isNullable() ? super.getMaxScale() : null;
  }
  
  /**
   * Return true if the column is updatable
   * 
   * @return true if updatable
   */
  @Override
  public boolean isWritable() {
    return true;
  }

  /**
   * Return true if the 'l' flag is set. The type handlers then read text they cannot parse as
   * null instead of failing, as they do for read-only columns.
   */
  @Override
  public boolean isReadOnlyFlag() {
    return fixedLength;
  }

  /**
   * Return true if the 'a' flag is set
   */
  @Override
  public boolean isCaseSensitive() {
    return primaryKey;
  }

  @Override
  public boolean isFixedLength() {
    // Returns the 'h' flag.
    return hidden;
  }

  @Override
  public boolean isUnsignedType() {
    // Returns the journaled flag ('j' or the nullable handler).
    return journaled;
  }

  /**
   * Return the string value for a one-based index
   * 
   * @return the value, or null if the index is out of range
   */
  public String getEnumValue(int index) {
    // Indexes are one-based. 0 or any index past the end gives null.
    return (index > 0) && (index <= enumValues.length) ? enumValues[index - 1] : null;
  }

  /**
   * Return the one-based index of a string value
   * 
   * @return the index, or 0 if the value is unknown
   */
  public int indexOfValue(String value) {
    final Integer index = enumIndexMap.get(value);
    return index == null ? 0 : index + 1;
  }
  
  /**
   * Return true if the 'g' flag is set
   */
  @Override
  public boolean isAutoIncrementable() {
    return generated;
  }
  
  /**
   * Return the type name with its precision, and scale where used
   * 
   * @return the type display
   */
  @Override
  public String toString() {
    final StringBuilder buffer = new StringBuilder(getName());
    // Digits mode 1 prints (p), or (p,s) when nullable; for example, precision 10 and scale 2 give
    // NAME(10,2). Mode 2 prints (MAX) at MAX_MEDIUM, else (p). Other modes print only the name.
    switch (getDecimalDigits()) {
    case 1:
      // Use p, s
      final int p = getPrecision();
      buffer.append('(').append(p);
      if (isNullable()) {
        buffer.append(',').append(getScale());
      }
      buffer.append(')');
      break;
    case 2:
      // Use MAX
      if (getPrecision() == MAX_MEDIUM) {
        buffer.append("(MAX)");
      }
      else {
        buffer.append('(').append(getPrecision()).append(')');
      }
    }
    return buffer.toString();
  }

}
