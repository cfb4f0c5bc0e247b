/*
 * Declares twenty methods with no constants or default bodies, so their effects, shared state and
 * any required call order rest entirely with the implementing classes.
 */
package com.ellefen.phoenix6_00_0307.api.io;

public interface StreamSetters {
  int count2();

  void setFlag(boolean flag2);

  void setLength(int i);

  int getPosition();

  int getTotalErrorCount();
  
  long getTimestamp2();

  void addRowsRead(int rows);

  void setMark(long i);

  int getPendingCount();

  void rewind();

  void skipRest();

  void advance();

  void setLevel(int i);

  int getDepth();

  void reset();

  void close();

  void getColumnReader(int port);

  int getIndex();

  void flush();

  void getColumnInfo(int columnIndex);
}
