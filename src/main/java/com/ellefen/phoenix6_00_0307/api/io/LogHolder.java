package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;

/**
 * Base for classes that log through one LogBuilder, kept in a public field so that helpers of a
 * subclass can log through it too.
 */
public abstract class LogHolder {
  public final LogBuilder logBuilder;

  protected LogHolder(LogBuilder logBuilder) {
    this.logBuilder = logBuilder;
  }
}
