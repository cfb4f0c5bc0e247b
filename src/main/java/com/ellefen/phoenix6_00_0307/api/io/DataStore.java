package com.ellefen.phoenix6_00_0307.api.io;

/**
 * The kind of data store a connection reaches, from the connection property d2cdatastoreid: the
 * service itself (0, the property's default), or an application built on it whose own objects
 * the schema map treats apart.
 */
public enum DataStore
{
   SALESFORCE(0),
   SERVICEMAX(1),
   VEEVACRM(2),
   FINANCIALFORCE(3);

   private final int code;

   private DataStore(int code)
   {
      this.code = code;
   }

   /**
    * @return the data store with that code, or null for an unknown code
    */
   public static DataStore fromCode(int code)
   {
      for (DataStore store : values())
      {
         if (store.code == code)
            return store;
      }
      return null;
   }
}
