package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * Unchecked error of the SQL engine and of the api layer under it, carrying a SQLSTATE and an
 * error code. The engine's own errors, made by SqlErrors, carry their code negated: code 3401 is
 * reported as -3401.
 */
public class SqlException extends PhoenixException {

  private static final long serialVersionUID = 1L;

  public SqlException(Throwable cause, String message, String sqlState, int code) {
    super(cause, message, sqlState, code);
  }

  /**
   * The message is the cause's text, or null without a cause.
   */
  public SqlException(Throwable cause, String sqlState, int code) {
    super(cause, cause == null ? null : cause.toString(), sqlState, code);
  }

  /**
   * The message given to the constructor, not the cause's.
   */
  @Override
  public String getMessage() {
    return message;
  }
}

// End SqlException.java
