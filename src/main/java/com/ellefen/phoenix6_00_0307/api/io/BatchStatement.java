package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.FieldBindingMap;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;

import java.util.ArrayList;

/**
 * A statement that takes the chunks of a BatchRequest one by one, for example a bulk job of the
 * service. AbstractStatement.openStatement creates it, and executeBatchRows drives it:
 * resolveColumns, addBatch for each chunk, fetchInto(1) to finish, and fetchInto(2) to abandon
 * it while needsClose is true.
 */
public abstract class BatchStatement
{
   static String revision = "$Revision: #1 $";

   /**
    * What the statement is opened for.
    */
   public static class Options
   {
      public final MetaTable table;
      public final MetaField[] columns;
      /**
       * The field bindings of the columns, or null.
       */
      public final FieldBindingMap binding;
      /**
       * The field that identifies rows for UPSERT, or null.
       */
      public final MetaField externalIdBinding;
      /**
       * The operation of the BatchRequest: 1 INSERT, 2 DELETE, 3 UPDATE, 4 UPSERT.
       */
      public final int operationCode;
      /**
       * -1 when the caller waits for the results; otherwise the statement may leave them.
       */
      public final int mode;
      /**
       * Whether the key of each row is kept for getRowArray.
       */
      public final boolean retainResults;
      /**
       * How long to wait for the results, in seconds; 0 waits without limit.
       */
      public final int timeoutSeconds;
      /**
       * The rows the caller hands over per addBatch when it wants each batch run at once through
       * the connection's own calls (above 1) instead of a job of the service; 0 for a job.
       */
      public final int fetchSize;

      public Options(MetaTable table, MetaField[] columns, FieldBindingMap binding, MetaField externalIdBinding,
                     int operationCode, int mode, boolean retainResults, int timeoutSeconds, int fetchSize)
      {
         this.table = table;
         this.columns = columns;
         this.binding = binding;
         this.externalIdBinding = externalIdBinding;
         this.operationCode = operationCode;
         this.mode = mode;
         this.retainResults = retainResults;
         this.timeoutSeconds = timeoutSeconds;
         this.fetchSize = fetchSize;
      }
   }

   protected final RestConnection connection;
   protected final Options descriptor;
   /**
    * Set while the statement is open and must be finished or abandoned.
    */
   protected boolean complete;

   protected BatchStatement(RestConnection connection, Options descriptor)
   {
      this.connection = connection;
      this.descriptor = descriptor;
   }

   /**
    * Opens the statement on the service, for the columns of the options.
    */
   public abstract void resolveColumns() throws PhoenixException;

   /**
    * Sends one chunk; the errors of its rows are recorded in the chunk.
    */
   public abstract void addBatch(BatchRequest work) throws PhoenixException;

   /**
    * Finishes the statement (mode 1) or abandons it (mode 2) and adds the errors of the rows
    * that failed to errors.
    * @return the number of rows handled
    */
   public abstract int fetchInto(int mode, ArrayList<RowError> errors) throws PhoenixException;

   /**
    * @return one Object[] of key values per row, or null for a row with no key, in the order the
    *         rows were added
    */
   public abstract Object[] getRowArray();

   public boolean needsClose()
   {
      return complete;
   }
}
