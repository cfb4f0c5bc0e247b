package com.ellefen.phoenix6_00_0307.sql;

/**
 * Failure of a batch: the batch's own error, with the errors of the single rows in their original
 * order.
 */
public class EngineBatchException extends EngineException {

  private static final long serialVersionUID = 1L;

  private final EngineException[] errors;

  /**
   * The message is in the form EngineException takes; errors holds one error per failed row.
   */
  public EngineBatchException(Throwable cause, String message, int vendorCode, EngineException[] errors) {
    super(cause, message, vendorCode);
    this.errors = errors;
  }

  public int getErrorCount() {
    return errors.length;
  }

  public EngineException getError(int i) {
    return errors[i];
  }
}

// End EngineBatchException.java
