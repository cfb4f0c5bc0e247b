/*
 * Exposes one shared instance of StringTypeBase, adding no behavior of its own.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class PlainStringHandler extends StringTypeBase {
  public static PlainStringHandler INSTANCE = new PlainStringHandler();
}
