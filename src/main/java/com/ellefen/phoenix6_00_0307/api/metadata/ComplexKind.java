/*
 * Lists the complex data kinds, each holding its DataType code, and maps a code back to its kind
 * through a code-indexed table that fromCode builds once, on first call.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.Arrays;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public enum ComplexKind
{
  MAP(DataType.CODE_MAP),
  LIST(DataType.CODE_LIST),
  TUPLE(DataType.CODE_TUPLE),
  UDT(DataType.CODE_UDT),
  SET(DataType.CODE_SET),
  VARIANT(DataType.CODE_VARIANT);

  private static volatile ComplexKind[] BY_CODE = null;

  private final int code;

  private ComplexKind(int kind) { this.code = kind; }

  public int getCode() { return this.code; }

  public static ComplexKind fromCode(int code)
  {
    if (BY_CODE == null) {
      synchronized (ComplexKind.class)
      {
        if (BY_CODE == null) {
          ComplexKind[] table = new ComplexKind[DataType.TYPE_CODE_COUNT];
          Arrays.fill(table, null);
          for (ComplexKind value : values()) {
            table[value.code] = value;
          }
          BY_CODE = table;
        }
      }
    }
    // Codes at or past TYPE_CODE_COUNT and codes with no complex kind give null; a negative code
    // throws ArrayIndexOutOfBoundsException.
    return code < BY_CODE.length ? BY_CODE[code] : null;
  }
}
