/*
 * Unchecked exception carrying a SQLSTATE and a vendor error code with its text; ErrorFactory
 * returns it, mostly as SqlException. Only the four-argument constructor sets these three fields;
 * the other constructors leave them null and 0 and pass any text to RuntimeException.
 */
package com.ellefen.phoenix6_00_0307.api;

public class PhoenixException extends RuntimeException{

  private static final long serialVersionUID = 6777296358053388657L;
  
  /**
   * The four-argument constructor keeps its text here and not in Throwable's detail message, which
   * Throwable(Throwable) derives from the cause.
   */
  protected String message;
  protected String sqlState;
  protected int errorCode;   

  protected PhoenixException(Throwable cause, String message, String sqlState, int errorCode) {
    super(cause);
    this.message = message;
    this.sqlState = sqlState;
    this.errorCode = errorCode;
  }

  protected PhoenixException() {      
      this.message = null;
      this.sqlState = null;
      this.errorCode = 0;
  }

  protected PhoenixException(String s, Throwable throwable) {
      super(s, throwable);
      this.message = null;
      this.sqlState = null;
      this.errorCode = 0;
  }

  protected PhoenixException(String s) {
      super(s);
      this.message = null;
      this.sqlState = null;
      this.errorCode = 0;
  }

  protected PhoenixException(Throwable cause){
      super(cause);
      this.message = null;
      this.sqlState = null;
      this.errorCode = 0;
  }

  /**
   * Final, so a subclass cannot change what these two getters return.
   */
  public final String getSqlState() {
      return sqlState;
  }
  public final int getErrorCode() {
      return errorCode;
  }

}

// End PhoenixException.java
