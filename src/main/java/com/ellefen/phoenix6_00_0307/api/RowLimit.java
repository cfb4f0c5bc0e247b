package com.ellefen.phoenix6_00_0307.api;

/**
 * The OFFSET and LIMIT of a query. A negative value means the clause is absent.
 */
public class RowLimit {
  private final int offset;
  private final int limit;

  public RowLimit(int offset, int limit) {
    this.offset = offset;
    this.limit = limit;
  }

  /** @return the number of rows to skip, or a negative value for none */
  public int getOffset() {
    return offset;
  }

  /** @return the maximum number of rows to return, or a negative value for no limit */
  public int getLimit() {
    return limit;
  }
}
