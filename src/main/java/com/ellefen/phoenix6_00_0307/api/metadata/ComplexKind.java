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

  private static ComplexKind[] BY_CODE = null;

  private final int code;

  private ComplexKind(int kind) { this.code = kind; }

  public int getCode() { return this.code; }

  /**
   * Codes at or above TYPE_CODE_COUNT return null, and a negative code throws
   * ArrayIndexOutOfBoundsException. Every enum code must be below TYPE_CODE_COUNT.
   */
  public static ComplexKind fromCode(int code)
  {
    if (BY_CODE == null) {
      synchronized (ComplexKind.class)
      {
        BY_CODE = new ComplexKind[DataType.TYPE_CODE_COUNT];
        Arrays.fill(BY_CODE, null);
        for (ComplexKind value : values()) {
          BY_CODE[value.code] = value;
        }
      }
    }
    return code < BY_CODE.length ? BY_CODE[code] : null;
  }
}
