package com.ellefen.phoenix6_00_0307.sql;

/**
 * Failure to get, reset or return a connection of a lib.ConnectionPool, carrying the cause's
 * SQLSTATE and error code.
 */
public class PoolException extends SqlException {

  private static final long serialVersionUID = 1L;

  public PoolException(Throwable cause, String message, String sqlState, int code) {
    super(cause, message, sqlState, code);
  }
}

// End PoolException.java
