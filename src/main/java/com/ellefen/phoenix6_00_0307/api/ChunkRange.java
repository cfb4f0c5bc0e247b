package com.ellefen.phoenix6_00_0307.api;

/**
 * The range of rows, from start to end, that one chunk of a result set reads.
 */
public class ChunkRange {
  private final int start;
  private final int end;

  public ChunkRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
