package com.ellefen.phoenix6_00_0307.api.io;

/**
 * A plain interface with no default methods, so every implementer must supply all of these
 * operations.
 */
public interface StreamSetters {
  int count2();

  void setFlag(boolean flag2);

  void setLength(int i);

  int getPosition();

  int getLimit();
  
  long getTimestamp2();

  void setScale(int i);

  void setMark(long i);

  int getOffset();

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
