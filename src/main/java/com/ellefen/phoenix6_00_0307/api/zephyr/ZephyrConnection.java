package com.ellefen.phoenix6_00_0307.api.zephyr;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.RowLimit;
import com.ellefen.phoenix6_00_0307.api.core.AlignedChunk;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.RouteRule;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.query.SumNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;
import com.ellefen.util6_00_000223.ArrayUtil;

import java.io.InputStream;
import java.util.Map;

/**
 * REST connection that sends rows, queries and HTTP hooks to the session's protocol handler. Most
 * hooks do nothing when there is no session.
 */
public class ZephyrConnection extends RestConnection {

  /**
   * The revision identifier
   */
  private static String revision = "$Revision: #1 $";

  /**
   * Shared byte array constant
   */
  final static byte[] encodingBytes = ArrayUtil.EMPTY_BYTE_ARRAY;
  
  /**
   * Map of table names to table instances
   */
  private Map<String, EntityMetadata> tableCache;

  /**
   * Build connection. This builds a connection instance and associates it with a metadata
   * 
   * @param protocolHandler
   *          The owner driver
   * @param context
   *          A connection context instance for this connection
   * @param confprops
   *          The configuration properties
   * @param props
   *          The connection properties
   * @param meta
   *          The metadata type object for the current connection string
   */
  public ZephyrConnection(final AbstractApiDriver protocolHandler, final ExecutionContext context,
      final ConnectionProperties confprops, final ConnectionProperties props, final MetaDatabase meta) {
    super(protocolHandler, context, confprops, props, meta);
  }

  /**
   * Get the session handler of this connection
   */
  @Override
  public ZephyrSessionHandler isValid() {
    // Returns null when no session exists.
    return (ZephyrSessionHandler)delegate;
  }

  /**
   * Create the error factory for this connection
   * @return A new error factory
   */
  @Override
  public ErrorFactory reset2() {
    // Each call builds a new factory from the driver id and the trace log.
    return new ZephyrErrorFactory(getOwner().getDriverId(), getLogger());
  }

  /**
   * Get the error factory according to the configured server and locale
   */
  @Override
  public ZephyrErrorFactory getErrors() {
    return (ZephyrErrorFactory)super.getErrors();
  }

  /**
   * Execute a select operation through the protocol handler
   * 
   * @param command
   *          The query to execute
   * @param maxRows
   *          the maximum number of rows for this query
   * @param autoclose
   *          the flag indicating that the statement is forward only
   */
  @Override
  public LobStream executeQuery(final NestedResultSet command, final long maxRows,
      final boolean autoclose) throws PhoenixException {
    // Without a session there is no protocol handler to build the result set, so error 9506 is
    // raised first.
    if (delegate == null) {
      throw ErrorFactory.fromCode(9506);
    }
    // Build the statement after everything is set up
    final ZephyrRequest request = new ZephyrRequest(command, this, getErrors());
    return getRowCount().createResultSet(this, command, request);
  }

  /**
   * Create a new filter visitor for this connection
   */
  @Override
  public ZephyrFilterVisitor getDescriptor() {
    return new ZephyrFilterVisitor();
  }

  /**
   * Whether the service answers the query's WHERE in full: there is none, or it only compares key
   * columns that fill a path template, or parameter columns, with values (ANDed).
   * For any other, the engine reads the rows without a filter and evaluates the WHERE itself.
   */
  @Override
  public boolean supportsQuery(NestedResultSet q) throws PhoenixException {
    final ColumnDescriptor filter = q.getColumnDescriptor();
    if (filter == null) {
      return true;
    }
    final ColumnDescriptor[] terms;
    if (filter.getType() == ColumnDescriptor.TYPE_28) {
      terms = new ColumnDescriptor[((SumNode) filter).childCount()];
      for (int i = 0; i < terms.length; i++) {
        terms[i] = ((SumNode) filter).getChild(i);
      }
    } else {
      terms = new ColumnDescriptor[] { filter };
    }
    for (final ColumnDescriptor term : terms) {
      if (term.getType() != ColumnDescriptor.TYPE_21 || ((ValueNode) term).getChild().getType() != ColumnDescriptor.TYPE_34) {
        return false;
      }
      final ZephyrColumn column = (ZephyrColumn) ((ValueNode) term).getMetaField().getDefinition();
      if (column.getParameter() == null && !(column.isIdentity() && fillsPath(q, column))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Whether a path template of the query's table has the column's {variable}.
   */
  private static boolean fillsPath(final NestedResultSet q, final ZephyrColumn column) {
    for (final UriTemplate path : ((EntityMetadata) q.getTable().getKind()).getPaths()) {
      if (path.getPath().contains('{' + column.getText() + '}')) {
        return true;
      }
    }
    return false;
  }

  /**
   * Build the request text for a query
   */
  @Override
  public String buildSql(NestedResultSet query) throws PhoenixException {
    final ZephyrRequest request = new ZephyrRequest(query, this, getErrors());
    return request.buildRow(null, new AlignedChunk(this, null, request, null, 0, getFetchSize(), 0, 0, true)).toString();
  }
  
  /**
   * Pass a request to the protocol handler before it is sent
   */
  @Override
  public final void beforeRequest(final HttpRequestBase request, OperationType type) throws PhoenixException {
    // getRowCount() is null without a session. These hooks then do nothing, and error mapping
    // falls back to the parent class.
    if (getRowCount() == null) {
      return;
    }
    getRowCount().onRequest(request, type);
  }

  /**
   * Pass a response to the protocol handler after it is received
   */
  @Override
  public final void afterResponse(final CloseableHttpResponse response, OperationType type) {
    if (getRowCount() == null) {
      return;
    }
    getRowCount().onResponse(response, type);
  }

  /**
   * Build the error for a failed request, through the protocol handler when there is one
   * 
   * @return the error to throw
   */
  @Override
  public PhoenixException mapResponseError(final OperationType type, final RouteRule stats, 
      final ApiResponse resp, final HttpRequestBase req, final String msg, final boolean server)  {
    if (getRowCount() == null) {
      return super.mapResponseError(type, stats, resp, req, msg, server);
    }
    return getRowCount().buildError(type, stats, resp, req, msg, server);
  }
  
  /**
   * Notify the protocol handler that a problem has occurred
   * 
   * @param message
   * @throws PhoenixException
   *           control failure handling back to parent class
   */
  @Override
  public void handleFailure(final String message, final Exception exception, final long len)
      throws PhoenixException {
    // The parent's failure handling runs in both branches. The protocol handler is told first.
    if (getRowCount() == null) {
      super.handleFailure(message, exception, len);
      return;
    }
    getRowCount().onError(message, exception, len);
    super.handleFailure(message, exception, len);
  }

  /**
   * Send a batch of update requests to the remote host
   * @param values the batch with the rows to execute
   *
   * @return the number of affected rows
   * @throws PhoenixException if an error occurred
   */
  @Override
  public int executeBatch(final BatchRequest values) throws PhoenixException {
    // One RowBatch is reused, and only its rows change per iteration. keyIndexes[0] is the index
    // used by the write paths as the key column, -1 for rows without it (an INSERT that leaves the
    // key to the service). A failing row, including an unknown operation, is
    // recorded and the loop goes on. For example, 5 rows with 2 failures returns 3. Inserts and
    // updates whose updated flag is false still count.
    int count = 0;
    int r = values.rows.length;
    final EntityMetadata table = (EntityMetadata)values.table.getKind();
    final RowBatch pack = new RowBatch(table, values.columns, values.keyIndexes.length == 0 ? -1 : values.keyIndexes[0], null);
    for (int i = 0; i < r; i++) {
      try {
        pack.rows = values.rows[i];
        // 2 = delete, 1 = insert, 3 = update
        if (values.operation == 2) {
          deleteRow(pack);
        }
        else if (values.operation == 1) {
          if (insertRow(pack)) {
            afterRow(pack);
          }
        }
        else if (values.operation == 3) {
          if (updateRow(pack)) {
            afterRow(pack);
          }
        }
        else {
          // Unknown operation
          throw ErrorFactory.fromCode(9073);
        }
        count++;
      }
      catch (final PhoenixException bex) {
        // The error records the chunk index and the row's position i within this batch.
        final RowError error = new RowError(values.getChunkIndex(), i);
        error.setErrorCode(bex.getErrorCode());
        error.setMessage(bex.getMessage());
        error.setSqlState(bex.getSqlState());
        values.addError(error);
      }
    }
    return count;
  }

  /**
   * Callback after every successful row update or insert.
   * 
   * @param values
   */
  private final void afterRow(final RowBatch values) throws PhoenixException {
    // Nothing to do
  }

  /**
   * Delete the current row in a batch.
   * 
   * @param pack
   *          A compiled where-clause and value
   */
  private final void deleteRow(RowBatch pack) throws PhoenixException {
    isValid().executeResult(this, pack);
  }

  /**
   * Insert the current row in a batch and return success or fail.
   * 
   * @param pack
   *          A compiled where-clause and value
   */
  private final boolean insertRow(RowBatch pack) throws PhoenixException {
    final ZephyrUpdateResult update = (ZephyrUpdateResult)isValid().describeResult(this, pack);
    return update.updated;
  }

  /**
   * Update the current row in a batch and return success or fail.
   * 
   * @param pack
   *          A compiled where-clause and value
   */
  private final boolean updateRow(RowBatch pack) throws PhoenixException {
    final ZephyrUpdateResult update = (ZephyrUpdateResult)isValid().fetchResult(this, pack);
    return update.updated;
  }

  /**
   * Get the current catalog for this connection
   */
  @Override
  public String getCatalogName() {
    return ((ZephyrTableMetaData) getCurrentDescriptor().getNativeMetaData()).getNamespace();
  }

  /**
   * Get the protocol handler of the session, or null if there is no session
   */
  public ProtocolHandler getRowCount() {
    // Returns null when there is no session. All the delegating methods below depend on this.
    return (delegate == null) ? null : isValid().getMetaHandler();
  }

  //
  // ================================== CONNECTION ATTRIBUTES ================================
  //

  /**
   * Open a LOB data stream. Not supported by this connection.
   * 
   * @return always null
   */
  public InputStream openStream(final long sync, final String columnNames)
      throws PhoenixException {
    return null;
  }

  /**
   * Get the server version for this connection
   */
  public ServerVersion getProperties() throws PhoenixException {
    return isValid().getVersion(this);
  }

  /**
   * Load the table metadata for this connection
   * 
   * @param types
   *          The collection to hold the table metadata
   */
  public void loadTables(final MetaDataCollection types) throws PhoenixException {
    if (tableCache == null) {
      isValid().getTables(this, types);
    }
  }

  /**
   * Return the driver's default query options with the connection's options added
   * 
   * @return the option map
   */
  public Map<String, String> getDefaultQueryOptions() {
    // Connection-level defaultqueryoptions override driver defaults that have the same key.
    final Map<String, String> values = ((ZephyrDriver) getOwner()).getDefaultValues();
    if (getPropertyMap().getMap("defaultqueryoptions") != null) {
      values.putAll(getPropertyMap().getMap("defaultqueryoptions"));
    }
    return values;
  }

  /**
   * Get the fetch size for this connection. This is the number of rows to fetch during a request. The default value is
   * set in the driver file and can be overridden in the connection URL.
   */
  public int getFetchSize() {
    // No range check here. An out-of-range wsfetchsize is returned as it is.
    return resolveFetchSize(false);
  }

  /**
   * Get the fetch size for this connection. This is the number of rows to fetch during a request. The default value is
   * set in the driver file and can be overridden in the connection URL. When validating, a fetch size out of range
   * throws an exception.
   */
  private final int resolveFetchSize(final boolean validate) throws PhoenixException {
    // Maximum fetch size of the driver
    final int defaultSize = ((ZephyrDriver) getOwner()).getMaxBinaryLength();
    // Fall back to 2000 if the driver defines no limit
    final int maxFetch = (defaultSize < 1) ? 2000 : defaultSize;

    // Allow override
    final int override = this.getPropertyMap().getInteger("wsfetchsize");

    // The valid range is 0 to maxFetch. With no driver maximum (below 1), maxFetch is 2000.
    if (validate && ((override < 0) || (override > maxFetch))) {
      throw getErrors().rangeError("wsfetchsize", 0, maxFetch);
    }
    // 0 means "use the maximum". For example, a driver maximum of 0 and wsfetchsize 0 gives 2000,
    // and wsfetchsize 500 gives 500.
    return (override == 0) ? maxFetch : override;
  }
  
  /**
   * Return a string that contains the configured tables to subtract and the driver-defined internal tables
   * 
   * @return the table list
   */
  private final String buildSubtractTables() {
    // A blank subtracttables value is treated as unset.
    String masterExc = this.getConfigProps().getString("subtracttables");
    if (masterExc != null && masterExc.trim().length() == 0) {
      masterExc = null;
    }

    final String sysExc = ((ZephyrDriver) getOwner()).getInternalSpec();
    // Internal tables are added only when showinternaltables is false. The whole internal spec is
    // checked as one token so it is not appended twice. For example, "A,B" plus "SYS" gives
    // "A,B,SYS".
    if (this.getConfigProps().isFalse("showinternaltables") && sysExc != null) {
      if (masterExc == null) {
        masterExc = sysExc;
      }
      else {
        if (DataUtils.indexOfToken(masterExc, sysExc, ',') == -1) {
          masterExc = masterExc + ',' + sysExc;
        }
      }
    }
    return masterExc;
  }
  
  /**
   * Return a string that contains the configured tables to subtract and the driver-defined internal tables
   * 
   * @return the table list
   */
  public String getSubtractTables() {
    return buildSubtractTables();
  }

  //
  // ================================= STREAM ROW CRUD ===========================
  //
  
  @Override
  public long getRowSize(final MetaTable table) {
    // These three methods require a session, because getRowCount() is null without one.
    return getRowCount().estimateSize(this, table);
  }

  @Override
  public boolean supportsRowOp(NestedResultSet query, ColumnDescriptor meta) {
    return getRowCount().canHandle(this, query, meta);
  }

  @Override
  public boolean supportsBulkOp(NestedResultSet query, ColumnDescriptor[] columns) {
    return getRowCount().canHandleAll(this, query, columns);
  }

  public int getRowLimit(NestedResultSet operation) {
    final RowLimit limit = operation.getRowLimit();
    // With no LIMIT on the query, the row limit is unlimited (Integer.MAX_VALUE).
    return (limit == null || limit.getLimit() < 0) ? Integer.MAX_VALUE : limit.getLimit();
  }

}
