package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.ResultHandle;

/**
 * The result of a row insert or update
 */
public class ZephyrUpdateResult implements ResultHandle {

  /**
   * Flag to indicate that the update was completed
   */
  public boolean updated;

  /**
   * Construct a default result handle 
   */
  public ZephyrUpdateResult() {
    // updated stays false until the caller sets it.
    super();
  }

}
