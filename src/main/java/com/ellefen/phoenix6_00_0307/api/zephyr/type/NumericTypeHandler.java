/*
 * Adds nothing to BaseNumericHandler; INSTANCE is one shared handler for reuse.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class NumericTypeHandler extends BaseNumericHandler
{
   public static NumericTypeHandler INSTANCE = new NumericTypeHandler();

   public NumericTypeHandler()
   {
      super();
   }
}
