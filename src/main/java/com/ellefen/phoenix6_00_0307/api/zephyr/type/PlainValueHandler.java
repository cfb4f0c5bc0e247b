/*
 * Exposes one shared instance of BaseNumericHandler, adding no behavior of its own.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class PlainValueHandler extends BaseNumericHandler {
  public static PlainValueHandler INSTANCE = new PlainValueHandler();
}
