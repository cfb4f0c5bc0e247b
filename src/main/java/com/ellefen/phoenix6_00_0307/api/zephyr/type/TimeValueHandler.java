/*
 * Adds nothing to StringTypeBase; INSTANCE is one shared handler for reuse.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class TimeValueHandler extends StringTypeBase
{
   public static TimeValueHandler INSTANCE = new TimeValueHandler();

   public TimeValueHandler()
   {
      super();
   }
}
