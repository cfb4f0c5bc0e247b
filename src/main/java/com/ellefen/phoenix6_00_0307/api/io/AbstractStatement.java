/*
 * Base class for a data-source adapter's statement object. It holds the execution context, the
 * database metadata, one shared trace log and the error factory, and declares the abstract query,
 * cursor, batch and index-map operations a subclass implements. supportsQuery and canCache return
 * true by default, and the other supports* checks return false, so an adapter must override them
 * to claim a capability. executeBatchRows is the shared batch path: it splits a request into
 * pieces, feeds them to one BatchStatement, gathers the row errors and copies generated keys back
 * into the caller's rows, and logBatchRows and logBatchFailure trace that work. Static helpers
 * build StAX factories, first swapping the thread's context class loader for a
 * DelegatingClassLoader that falls back to this class's loader.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.RowLimit;
import com.ellefen.phoenix6_00_0307.api.core.CacheDefinition;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.parser.OrderByClause;
import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

public abstract
class AbstractStatement implements StreamSetters
{
   static String revision = "$Revision: #1 $";
   /**
    * Supplies the per-connection OperationInfo and ConnectionContext, and receives every warning
    * passed to addWarning.
    */
   private final ExecutionContext context;
   protected final MetaDatabase metadata;
   /**
    * Null until attachMetadata is called; the code here only stores and returns it.
    */
   protected DatabaseMetadata currentDescriptor;

   /**
    * A single builder shared by all logging in this object; each log entry clears it first, so
    * building two entries at once would mix their fields.
    */
   public final LogBuilder traceLog;
   protected boolean enabled = true;

   /**
    * Built by reset2() during construction and handed out by getErrors.
    */
   protected final ErrorFactory errors;

   protected ConnectionProperties properties = null;

   protected final AbstractApiDriver connection;

   /**
    * sessionInfo must not be null because its log level is read here. reset2 is called from this
    * constructor, so a subclass override runs before that subclass's own field initializers have
    * run.
    */
   public AbstractStatement(
      AbstractApiDriver connection, ExecutionContext sessionInfo, MetaDatabase metdb)
   {
      this.context = sessionInfo;
      this.connection = connection;
      traceLog = new LogBuilder(sessionInfo.getLogLevel());
      metadata = metdb;
      errors = reset2();
   }

   public abstract ErrorFactory reset2();
   // indexed by operation - 1
   private static String[] operationNames = {"INSERT", "DELETE", "UPDATE", "UPSERT"};

   /**
    * Returns true, and records warning 9088, when adding one more row would pass the limit; mode 1
    * turns the check off. With limit 100, count 99 gives 100 > 100, which is false, but count 100
    * gives 101 > 100, which is true.
    */
   public boolean checkRowLimit()
   {
      final OperationInfo state = context.getState();
      if (state.mode == 1)
         return false;
      if ((state.count + 1) > state.limit)
      {
         addWarning(ErrorFactory.fromCode(9088));
         return true;
      }
      return false;
   }

   public void setEnabled(boolean flag)
   {
      enabled = flag;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public void attachMetadata(DatabaseMetadata db)
   {
      currentDescriptor = db;
   }

   public DatabaseMetadata getCurrentDescriptor()
   {
      return currentDescriptor;
   }

   /**
    * Reads the state from the context on every call instead of caching it.
    */
   public OperationInfo getConnectionState()
   {
      return context.getState();
   }

   public ConnectionContext getSessionInfo()
   {
      return context.getConnectionContext();
   }

   public ExecutionContext getContext()
   {
      return context;
   }

   public abstract void getFieldCount() throws PhoenixException;
   public abstract void stop() throws PhoenixException;
   public abstract ResourceContext getOwner();
   public abstract ConnectionProperties getPropertyMap();

   /**
    * Records the error on the shared execution context rather than throwing it, so processing
    * continues.
    */
   public void addWarning(PhoenixException error)
   {
      context.addError(error);
   }

   public abstract LobStream executeQuery(NestedResultSet query, long timeout, boolean update) throws PhoenixException;

   public abstract String buildSql(NestedResultSet query) throws PhoenixException;

   public abstract long getRowSize(MetaTable table);

   public boolean supportsQuery(NestedResultSet query) throws PhoenixException
   {
      return true;
   }

   public boolean isCursorCached()
   {
      return false;
   }

   public abstract ResultCursor bindAndRun(MetaRoutine routine, MetaColumn[] columns, Object[] data) throws PhoenixException;
   public abstract MetaRoutine[] getColumns() throws PhoenixException;
   public abstract void addColumn(MetaRoutine op) throws PhoenixException;
   public abstract int executeBatch(BatchRequest op) throws PhoenixException;

   public abstract int getStream(int timeout);
   public abstract BatchStatement openStatement(BatchStatement.Options options) throws PhoenixException;
   public abstract HashMap<String, Integer>  getColumnIndexMap(NamedFieldList fields) throws PhoenixException;
   public abstract HashMap<String, Integer>  getKeyIndexMap(MetaTable table, boolean useQuotes) throws PhoenixException;

   public abstract HashMap<String, Integer>  getChunkIndexMap(MetaTable table, NamedItem index, int position) throws PhoenixException;

   public abstract HashMap<String, Integer>  getFieldIndexMap(MetaField column) throws PhoenixException;

   public abstract HashMap<String, Integer>  getIndexMapWithType(MetaTable table, MetaField refColumn, MetaIndex index) throws PhoenixException;
   /**
    * @return the sequence the service's changes are counted in now; a cache refresh reads the
    *         changes made after the sequence of its last load
    */
   public abstract long getCurrentSequence() throws PhoenixException;

   public abstract LobStream openCursor(MetaTable table, ColumnDescriptor optionalAttributes, long fetchSize) throws PhoenixException;

   public abstract String getCatalogName();
   public abstract String getIndexCount();

   /**
    * Without an override, this throws error 5581 with "NATIVE DDL" as its argument.
    */
   public void executeNativeDdl(String data)
   {
      throw errors.errorWithArgs(null, 5581, new Object[]{"NATIVE DDL"});
   }

   /**
    * This method, the three supportsBulk* methods and supportsParserOp return false here, so a
    * base adapter claims none of these capabilities.
    */
   public boolean supportsRowOp(NestedResultSet stmt, ColumnDescriptor column)
   {
      return false;
   }

   public boolean supportsBulkOp(NestedResultSet stmt, ColumnDescriptor[] sourceColumns)
   {
      return false;
   }

   public boolean supportsBulkDelete(NestedResultSet stmt, ColumnDescriptor[] keyColumns)
   {
      return false;
   }

   public boolean supportsBulkUpdate(NestedResultSet stmt, ColumnDescriptor[] sourceColumns, ColumnDescriptor conditionColumn)
   {
      return false;
   }

   public boolean canCache(NestedResultSet stmt)
   {
      return true;
   }

   public boolean supportsParserOp(NestedResultSet stmt, ParseNode[] work)
   {
      return false;
   }

   /**
    * Pushes the OFFSET and LIMIT of a query down to it (a negative value for an absent clause);
    * the cursors read the query's row limit. An adapter that applies them itself overrides this.
    */
   public void setOffsetAndLimit(NestedResultSet query, int offset, int limit)
   {
      query.setRowLimit(new RowLimit(offset, limit));
   }

   /**
    * Offers the ORDER BY keys of a query to the adapter; true when the adapter has set the
    * query to come back sorted by them (NestedResultSet.setOrderBy). The engine sorts the rows
    * itself either way, but pushes a LIMIT down with a sorted query only when the adapter sorts.
    * Without an override nothing is sorted by the service.
    */
   public boolean applyOrderBy(NestedResultSet query, OrderByClause[] clauses)
   {
      return false;
   }

   public void setChunkRange(NestedResultSet stmt, int begin, int end)
   {
      throw new UnsupportedOperationException("This method must be implemented in the adapter layer, even if the data source does not support it --");
   }

   /**
    * Writes one log entry per row for rows offset to offset+count-1, labelled from 1 relative to
    * offset: offset 10 and count 2 log rows 10 and 11 as Row#:1 and Row#:2, each tagged with the
    * batch number. The level check comes first so that nothing is built when the level is off.
    */
   protected void logBatchRows(Level level, BatchRequest op, int offset, int count)
   {
      if (!traceLog.isLoggable(level))
         return;

      // operation must be 1 to 4 (INSERT, DELETE, UPDATE, UPSERT); any other value indexes outside
      // the name array.
      String type = operationNames[op.operation - 1];
      int[] keys = op.keyIndexes;

      for (int loop = 0; loop < count; loop++)
      {
         traceLog.clear();

         Object[] values = op.rows[loop + offset];

         traceLog.addField(type, (Object) op.table.getKind().getText());
         traceLog.openGroup("(" + op.getBatchNumber() + ")-Row#:" + (loop  + 1));

         // Arrays.binarySearch needs keyIndexes sorted ascending; for an INSERT, any column whose
         // index is missing from it is skipped.
         for (int loop2 = 0; loop2 < op.columns.length; loop2++)
         {
            // for inserts only the key columns are logged
            if (op.operation == 1)
               if (Arrays.binarySearch(keys, loop2) < 0)
               continue;

            MetaField column = op.columns[loop2];

            String columnName = column.getDefinition().getText();
            traceLog.addField(columnName, values[loop2]).append((Object) ",");
         }
         traceLog.closeGroup();
         traceLog.log(level, "opChunk");
      }
   }

   /**
    * rowIndex counts from 0 and is logged from 1, so rowIndex 4 appears as Row#:5.
    */
   protected void logBatchFailure(Level level, BatchRequest op, int rowIndex, RowError error)
   {
      if (!traceLog.isLoggable(level))
         return;
      String type = operationNames[op.operation - 1];
      traceLog.clear()
         .openGroup(type)
         .addLongField("Row#:", rowIndex + 1)
         .addField("FAILED:", (Object) error.getMessage())
         .addField(" SQLSTATE", (Object) error.getSqlState())
         .addLongField("ERROR NO", error.getErrorCode())
         .closeGroup()
         .log(level, "opFailure");
   }

   /**
    * Returns the code from fetchInto(1, …). Row errors end up on op, and for INSERT or UPSERT with
    * key columns the generated keys are written into op.rows in place.
    */
   protected int executeBatchRows(BatchRequest op) throws PhoenixException
   {
      int returnCode = 0;
      // This local list hides the errors field for the rest of the method; it collects the errors
      // reported by fetchInto.
      ArrayList errors = new ArrayList();
      BatchStatement stmt = null;
      int[] keys = op.keyIndexes;
      // Splits the request into pieces using the value from getStream(-1); all the pieces share
      // the one statement opened below.
      BatchRequest[] workArray = op.split(getStream(-1));
      // keys are returned for INSERT (1) and UPSERT (4)
      boolean returnKeys = (keys.length > 0) && ((op.operation == 1) || (op.operation == 4));

      stmt = openStatement(new BatchStatement.Options(op.table, op.columns, op.options,
                                                      op.target, op.operation, -1, returnKeys, 0, 0));
      try
      {
         // Columns are resolved once, before any piece is added.
         stmt.resolveColumns();
         for (int loop = 0; loop < workArray.length; loop++)
         {
            BatchRequest work = workArray[loop];

            stmt.addBatch(work);
            int y = work.getErrorCount();

            for (int loop2 = 0; loop2 < y; loop2++)
            {
               RowError error = work.getError(loop2);
               // Errors from pieces after the first are rebased through RowError's copy
               // constructor, which sets the chunk index to 0 and folds the piece number into the
               // offset.
               if (loop > 0)
               {
                  error = new RowError(loop, error);
               }
               op.addError(error);
            }
         }
         returnCode = stmt.fetchInto(1, errors);
      } finally
      {
         // Runs even when adding or fetching throws, so a statement that needs closing gets the
         // second fetchInto call; any errors from it land in the same list.
         if (stmt.needsClose())
         {
            stmt.fetchInto(2, errors);
         }
      }

      // Process remaining errors
      for (int loop = 0, count = errors.size(); loop < count; loop++)
      {
         // These come after the per-piece errors and are added unchanged, without rebasing.
         op.addError((RowError) errors.get(loop));
      }

      // copy the keys down into our original rows
      if (returnKeys)
      {
         // The statement must return exactly one entry per original row; otherwise the
         // Preconditions check below stops the copy.
         Object[] refKeyed = (Object[])stmt.getRowArray();

         Preconditions.require(refKeyed.length == op.rows.length);
         for (int loop = 0; loop < refKeyed.length; loop++)
         {
            Object[] values = (Object[])op.rows[loop];
            Object[] keyed = (Object[])refKeyed[loop];
            // A null entry means no keys came back for that row, and the row is left as it was.
            if (keyed == null)
            {
               continue;
            }
            for (int loop2 = 0; loop2 < keys.length; loop2++)
            {
               // The i-th returned value goes to column keys[i]: with keys {0, 3} and keyed {101,
               // "x"}, values[0] becomes 101 and values[3] becomes "x".
               values[keys[loop2]] = keyed[loop2];
            }
         }
      }
      return returnCode;
   }

   @Override
   public abstract long getTimestamp2();

   /**
    * Every reader made from this factory has DTD support and external entity resolution turned
    * off.
    */
   public static XMLInputFactory newXmlInputFactory()
   {
      ensureClassLoaderWorkaround();
      XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
      xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      return xmlInputFactory;
   }

   public static XMLOutputFactory newXmlOutputFactory()
   {
      ensureClassLoaderWorkaround();
      return XMLOutputFactory.newInstance();
   }

   public static XMLEventFactory newXmlEventFactory()
   {
      ensureClassLoaderWorkaround();
      return XMLEventFactory.newInstance();
   }

   /**
    * -1 means the system property has not been read yet, 1 means the workaround is on and 0 means
    * it is off.
    */
   private static int workaroundState = -1;
   /**
    * The most recently built delegate; it is reused while its primary is the thread's current
    * context loader.
    */
   private static DelegatingClassLoader workaroundClassLoader = null;

   /**
    * Replaces the thread's context loader with a delegate that tries that loader first and this
    * class's loader second. Nothing changes when the current loader already is the cached delegate
    * or is this class's own loader.
    */
   public static void ensureClassLoaderWorkaround()
   {
      // The property is read only once, and it defaults to on; setting it to anything other than
      // "true" (ignoring case) turns the workaround off.
      if (workaroundState == -1)
         workaroundState = getBooleanProperty("ELLEFEN.enableClassLoaderWorkaround", true) ? 1 : 0;

      if (workaroundState == 1)
      {
         try
         {
            ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
            DelegatingClassLoader delegate = workaroundClassLoader;
            if (currentLoader != delegate)
            {
               if (currentLoader != AbstractStatement.class.getClassLoader())
               {
                  if (delegate == null ||
                  delegate.getPrimary() != currentLoader)
                  {
                     // Avoid wrapping an existing delegating loader
                     if (currentLoader.getClass().getName().equals(DelegatingClassLoader.class.getName()))
                     {
                        // A loader whose class has the DelegatingClassLoader name, even one from
                        // another class loader, is replaced by its getParent() before wrapping.
                        currentLoader = currentLoader.getParent();
                     }
                     delegate = new DelegatingClassLoader(currentLoader, AbstractStatement.class.getClassLoader());
                     workaroundClassLoader = delegate;
                  }
                  // Any Throwable in this block is swallowed, so a failure here leaves XML factory
                  // creation to go ahead with whatever loader is current.
                  Thread.currentThread().setContextClassLoader(delegate);
               }
            }
         }
         catch (Throwable e)
         {
            // ignored
         }
      }
   }

   /**
    * Reads the system property inside doPrivileged; an absent value gives defaultValue, and any
    * value other than "true" (ignoring case) gives false.
    */
   static boolean getBooleanProperty(final String name, final boolean defaultValue)
   {
      return ((Boolean)AccessController.doPrivileged(new PrivilegedAction() {
         public Object run()
         {
            String value = System.getProperty(name);
            if (value == null)
            {
               return defaultValue;
            }
            return Boolean.parseBoolean(value);
         }
      })).booleanValue();
   }

   // Tries the primary loader first and falls back to the second one
   public static class DelegatingClassLoader extends ClassLoader
   {
      private final ClassLoader primary;
      private final ClassLoader fallback;
      /**
       * The primary is kept in a field and not passed to super, so getParent() on this loader
       * returns the ClassLoader default parent, not primary.
       */
      public DelegatingClassLoader(ClassLoader parent, ClassLoader fallback)
      {
         this.primary = parent;
         this.fallback = fallback;
      }

      /**
       * Each assertion-status call is forwarded to both loaders so that the two stay consistent.
       */
      @Override
      public synchronized void clearAssertionStatus()
      {
         primary.clearAssertionStatus();
         fallback.clearAssertionStatus();
      }

      /**
       * Any Throwable or null result from the primary falls through to the fallback.
       */
      @Override
      public URL getResource(String name)
      {
         URL url = null;

         try
         {
            url = primary.getResource(name);
            if (url != null) return url;
         }
         catch (Throwable ignored)
         {
            // fall back below
         }
         return fallback.getResource(name);
      }

      @Override
      public InputStream getResourceAsStream(String name)
      {
         InputStream is = null;

         try
         {
            is = primary.getResourceAsStream(name);
            if (is != null) return is;
         }
         catch (Throwable ignored)
         {
            // fall back below
         }

         return fallback.getResourceAsStream(name);
      }

      /**
       * An empty enumeration from the primary also falls back, so the results of the two loaders
       * are never merged.
       */
      @Override
      public Enumeration<URL> getResources (String name) throws IOException
      {
         Enumeration<URL> resources = null;

         try
         {
            resources = primary.getResources(name);
            if (resources != null && resources.hasMoreElements()) return resources;
         }
         catch (Throwable ignored)
         {
            // fall back below
         }

         return fallback.getResources(name);
      }

      /**
       * Any Throwable from the primary, including ClassNotFoundException, falls through to the
       * fallback, whose exception is the one the caller sees.
       */
      @Override
      public Class<?> loadClass(String name) throws ClassNotFoundException
      {
         Class<?> class_ = null;
         try
         {
            class_ = primary.loadClass(name);
            if (class_ != null) return class_;
         }
         catch (Throwable ignored)
         {
            // fall back below
         }

         return fallback.loadClass(name);

      }

      @Override
      public synchronized void setClassAssertionStatus(String className,
                                                       boolean enabled)
      {
         primary.setClassAssertionStatus(className, enabled);
         fallback.setClassAssertionStatus(className, enabled);

      }

      @Override
      public synchronized void setDefaultAssertionStatus(boolean enabled)
      {
         primary.setDefaultAssertionStatus(enabled);
         fallback.setDefaultAssertionStatus(enabled);
      }

      @Override
      public synchronized void setPackageAssertionStatus(String packageName,
                                                         boolean enabled)
      {
         primary.setPackageAssertionStatus(packageName, enabled);
         fallback.setPackageAssertionStatus(packageName, enabled);
      }

      public ClassLoader getPrimary()
      {
         return primary;
      }

   }

   /**
    * A stored value of 0 means "use the cache definition's effective refresh mode"; any other
    * value, negative ones included, is returned as it is.
    */
   public int resolveDefault(int stored, CacheDefinition db)
   {
      int effective = 0;
      if (stored == 0)
         effective = db.getEffectiveRefreshMode();
      else
         effective = stored;
      return effective;
   }

   /**
    * Returns null unless an adapter overrides it.
    */
   public String getConnectionUrl()
   {
      String url = null;
      return url;
   }

   public LogBuilder getLogger()
   {
      return traceLog;
   }

   /**
    * Does nothing here.
    */
   public void setCatalog(String catalog) throws PhoenixException {};

   @Override
   abstract public void setLength(int modType);

   @Override
   abstract public void setMark(long modType);

   @Override
   abstract public void setLevel(int modType);

   @Override
   abstract public void getColumnReader(int modType);

   @Override
   abstract public void getColumnInfo(int modType);

   @Override
   abstract public int count2();

   @Override
   abstract public int getPosition();

   @Override
   abstract public int getTotalErrorCount();

   @Override
   abstract public int getPendingCount();

   @Override
   abstract public int getDepth();

   @Override
   abstract public int getIndex();

   /**
    * Returns the value unchanged, or throws error 9093 for a negative value; 0 passes.
    */
   public int checkNonNegative(int value) throws PhoenixException
   {
      if (value < 0)
         throw ErrorFactory.fromCode(9093);

      return value;
   }

   /**
    * "select" in any case throws error 9555 with "SELECT"; a null operation throws
    * NullPointerException.
    */
   public void rejectSelect(String operation)
   {
      if (operation.equalsIgnoreCase("SELECT"))
         throw SqlErrors.createErrorWithArg(9555, operation.toUpperCase());
   }

   public ErrorFactory getErrors()
   {
      return errors;
   }
}
