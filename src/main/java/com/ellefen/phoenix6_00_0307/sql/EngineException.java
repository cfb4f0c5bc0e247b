package com.ellefen.phoenix6_00_0307.sql;

/**
 * Unchecked error that the engine connection reports to the JDBC side: the message, its SQLSTATE
 * and the vendor code. Warnings pending on a session have the same form.
 */
public class EngineException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final String stateCode;
  private final int vendorCode;

  /**
   * The message starts with its five-character SQLSTATE and one space, as SqlErrors.getMessage
   * returns it: "08001 Unable to connect to the SQL engine." gives state 08001 and the text after
   * the space.
   */
  public EngineException(Throwable cause, String message, int vendorCode) {
    super(message.substring(6), cause);
    this.stateCode = message.substring(0, 5);
    this.vendorCode = vendorCode;
  }

  public String getStateCode() {
    return stateCode;
  }

  public int getVendorCode() {
    return vendorCode;
  }
}

// End EngineException.java
