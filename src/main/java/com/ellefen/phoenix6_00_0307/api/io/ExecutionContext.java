package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * What one open of a MetaDatabase hands to the engine: the connections opened for it, one per
 * table name, plus the state they share.
 * <p>
 * MetaDatabase.open creates it and adds each table's connection. The engine then binds its
 * ConnectionContext with {@link #setConnectionContext}, finds the connection of a table with
 * {@link #getStatement}, fills {@link #getState} before DML, and reads the warnings the
 * connections recorded with {@link #getErrors}.
 */
public class ExecutionContext
{
   static String revision = "$Revision: #1 $";

   private final Logger logger;
   private final HashMap<String, RestConnection> statements = new HashMap<String, RestConnection>();
   private final OperationInfo state = new OperationInfo();
   private final ArrayList<PhoenixException> errors = new ArrayList<PhoenixException>();
   private ConnectionContext connectionContext;

   /**
    * The connections log through the product's logger, the one MetaDatabase uses too.
    */
   public ExecutionContext(String productName)
   {
      this.logger = Logger.getLogger("datadirect.cloud.sql." + productName);
   }

   /**
    * Registers the connection that serves the named table. A later call for the same name
    * replaces the earlier one.
    */
   public void add(RestConnection conn, String tableName)
   {
      statements.put(tableName, conn);
   }

   /**
    * @return the connection registered for the table, or null
    */
   public RestConnection getStatement(String tableName)
   {
      return statements.get(tableName);
   }

   /**
    * The logger each connection builds its trace log on.
    */
   public Logger getLogLevel()
   {
      return logger;
   }

   public OperationInfo getState()
   {
      return state;
   }

   /**
    * Records an error that does not stop the statement, for example a row limit that was reached.
    */
   public void addError(PhoenixException error)
   {
      errors.add(error);
   }

   /**
    * @return the errors recorded so far, oldest first; the list is live
    */
   public List<PhoenixException> getErrors()
   {
      return errors;
   }

   public void setConnectionContext(ConnectionContext context)
   {
      this.connectionContext = context;
   }

   /**
    * @return the engine session bound with setConnectionContext, or null before that
    */
   public ConnectionContext getConnectionContext()
   {
      return connectionContext;
   }
}
