package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaMapBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.NativeMetaData;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistenceSettings;

import java.util.Properties;

/**
 * What MetaDatabase needs from an adapter: its property sets, its connections, its native
 * metadata and map builder, and its DDL definitions. AbstractApiDriver is the implementation the
 * adapters extend.
 */
public abstract class ResourceContext
{
   static String revision = "$Revision: #1 $";

   /**
    * The engine settings of the database this adapter serves, once configure has run.
    */
   protected PersistenceSettings settings;

   public abstract boolean isEnabled();

   public abstract NamedFieldList createTableDefinition(MetaTable table) throws PhoenixException;

   public abstract NamedItem createColumnDefinition() throws PhoenixException;

   /**
    * Creates the connection that serves the tables of one MetaDatabase open.
    * @param context the handle the open returns to the engine
    * @param props the connection options
    * @param configProps the config options
    * @param db the database opened
    */
   public abstract RestConnection openConnection(ExecutionContext context,
         ConnectionProperties props, ConnectionProperties configProps, MetaDatabase db)
   throws PhoenixException;

   public abstract NativeMetaData createNativeMetaData(MetaDatabase mdb, ConnectionProperties props)
   throws PhoenixException;

   public abstract MetaMapBuilder createMetaMapBuilder();

   /**
    * @return the connection options parsed from the option string
    */
   public abstract ConnectionProperties getConnectionProps(String options) throws PhoenixException;

   /**
    * @return the config options parsed from the option string
    */
   public abstract ConnectionProperties getProperties(String options) throws PhoenixException;

   /**
    * Lets the adapter adjust the engine properties of a database before it is opened.
    */
   public abstract void applyProperties(Properties props);

   public abstract RequestPool getSchemaHelper();

   public void configure(PersistenceSettings p)
   {
      this.settings = p;
   }

   /**
    * Whether each user gets a database of its own. False here: one database serves every user
    * unless the adapter says otherwise.
    */
   public boolean isUserScoped()
   {
      return false;
   }

   /**
    * Whether identifiers are upper case when the config options do not set identifiercase. False
    * here, for adapters whose service keeps the case of its names.
    */
   public boolean isUpperCaseDefault()
   {
      return false;
   }
}
