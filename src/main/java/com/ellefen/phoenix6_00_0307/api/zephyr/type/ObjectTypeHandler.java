/*
 * Adds nothing to StringDataType; INSTANCE is one shared handler for reuse.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

public class ObjectTypeHandler extends StringDataType
{
   public static ObjectTypeHandler INSTANCE = new ObjectTypeHandler();

   public ObjectTypeHandler()
   {
      super();
   }

}
