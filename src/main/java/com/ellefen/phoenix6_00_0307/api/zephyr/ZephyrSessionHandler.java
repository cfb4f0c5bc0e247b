package com.ellefen.phoenix6_00_0307.api.zephyr;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.BindParameter;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RequestStatistics;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ResultHandle;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.RequestPayload;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPackage;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.AbstractDataType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Session handler for one connection. It loads metadata and runs select, delete, update and
 * insert. Most of the work is passed to the protocol handler built in the constructor.
 */
public class ZephyrSessionHandler extends RequestStatistics {

  /**
   * The protocol handler for fetching metadata
   */
  private ProtocolHandler metaHandler;

  /**
   * Reference to properties for all sessions with this connection
   */
  private final ConnectionProperties props;

  /**
   * The count kept by this handler
   */
  private int count;

  /**
   * A flag indicating that the session handler is authenticated
   */
  private boolean authenticated = false;
  
  private final ZephyrErrorFactory settings;
  
  /**
   * Base constructor for a new basic handler
   */
  public ZephyrSessionHandler(final RestConnection connection) {
    super(connection);
    // The connection's error factory must be a ZephyrErrorFactory, or this cast throws.
    this.settings = (ZephyrErrorFactory) connection.getErrors();
    this.props = connection.getConfigProps();
    try {
      // The driver class found by id must have a public constructor taking exactly (ZephyrDriver,
      // ZephyrErrorFactory, ConnectionProperties). Any failure here is printed and then thrown
      // as an IllegalStateException.
      final Constructor<?> constructor = MetaDatabase
          .lookupDriverClass(connection.getOwner().getDriverId()).getConstructor(
              new Class[] {
                  ZephyrDriver.class, ZephyrErrorFactory.class, ConnectionProperties.class
              });
      // The arguments are passed in the same order as the parameter types above.
      metaHandler = (ProtocolHandler) constructor.newInstance(new Object[] {
          getHandler(), settings, props
      });
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalStateException("Could not create the protocol handler for driver id "
          + connection.getOwner().getDriverId(), e);
    }
  }

  /**
   * Get the count kept by this handler
   */
  public int getCount() {
    return count;
  }

  /**
   * Get the protocol handler for fetching property metadata
   */
  public ProtocolHandler getMetaHandler() {
    return metaHandler;
  }
  
  @Override
  public ZephyrDriver getHandler() {
    return (ZephyrDriver) super.getHandler();
  }
  
  public ZephyrErrorFactory getSettings() {
    return settings;
  }
  
  /**
   * Begin a new session by authenticating
   * 
   * @param conn
   *          A UID/PWD connection instance
   * @throws PhoenixException
   */
  @Override
  public void open(final RestConnection conn) throws PhoenixException {
    if (getLogger().isLoggable(Level.CONFIG)) {
      metaHandler.log(getLogger(), Level.CONFIG, getClass(), "authenticate", null);
    }
    // The flag is set only after initUrl returns. If it throws, the handler keeps its previous
    // state.
    metaHandler.initUrl(conn);
    authenticated = true;
  }

  /**
   * Authenticate the session again
   * 
   * @param conn
   * @throws PhoenixException
   */
  public void reauthenticate(final RestConnection conn) throws PhoenixException {
    if (getLogger().isLoggable(Level.CONFIG)) {
      metaHandler.log(getLogger(), Level.CONFIG, getClass(), "reauthenticate", null);
    }
    // Uses initUrlForConnect rather than initUrl; otherwise this matches open.
    metaHandler.initUrlForConnect(conn);
    authenticated = true;
  }

  /**
   * Release the session handler
   * 
   * @param conn
   *          A UID/PWD connection instance
   */
  @Override
  public void close(final RestConnection conn) throws PhoenixException {
    // The flag is read before it is cleared, so onDisconnect runs only for an authenticated
    // handler. A second close only logs. The flag is already false even if onDisconnect throws.
    final boolean reset = authenticated;
    authenticated = false;
    if (getLogger().isLoggable(Level.CONFIG)) {
      metaHandler.log(getLogger(), Level.CONFIG, getClass(), "logout", null);
    }
    if (reset) {
      metaHandler.onDisconnect(conn);
    }
  }

  /**
   * Load metadata for the current connection
   * 
   * @param conn
   *          A UID/PWD connection instance
   * @param values
   *          The metadata collection for the current connection
   */
  public void getTables(final RestConnection conn, final MetaPackage values)
      throws PhoenixException {
    // The caller must pass a MetaDataCollection, or this cast throws.
    final MetaDataCollection metaValues = (MetaDataCollection) values;
    if (getLogger().isLoggable(Level.CONFIG)) {
      metaHandler.log(getLogger(), Level.CONFIG, getClass(), "getTables", null);
    }
    metaHandler.loadTables(conn, metaValues);
    // Tables are subtracted after loading and view processing, so the subtraction also applies to
    // entries those steps added.
    getHandler().processViews(metaHandler, metaValues, getLogger());

    // If subtracttables defined on the connection
    // Remove the listed tables from list
    final String subTables = ((ZephyrConnection)conn).getSubtractTables();
    if (subTables != null) {
      // Names are split on commas and not trimmed. For example, "A,B" removes A and B, but "A, B"
      // looks up " B". A name that is not found is only logged at FINE and is not an error.
      for (String table : subTables.split(",")) {
        final Object obj = metaValues.removeEntry(table);
        final boolean success = (obj != null);
        if (getLogger().isLoggable(Level.FINE)) {
          metaHandler.log(getLogger(), Level.FINE, getClass(), "getTables",
              "[subtracttable=" + table + "]" + (success ? "[operation=succeeded]" : "[operation=failed]"));
        }
      }
    }
  }

  /**
   * Get the server version for the current connection
   * 
   * @param conn
   *          An open connection
   */
  public ServerVersion getVersion(final RestConnection conn) throws PhoenixException {
    if (getLogger().isLoggable(Level.CONFIG)) {
      metaHandler.log(getLogger(), Level.CONFIG, getClass(), "version", null);
    }
    return metaHandler.getMetadata(conn);
  }

  /**
   * Execute the select query and set the fetched rows on the query
   * 
   * @param con
   *          An open connection
   * @param pack
   *            The query task
   * @return always null; the rows are set on the query
   * @throws PhoenixException
   */
  @Override
  public ResultHandle bindResult(final RestConnection con, final BindParameter pack)
      throws PhoenixException {
    final AbstractQueryTask query = (AbstractQueryTask) pack;
    final ZephyrRequest request = (ZephyrRequest)query.getMetadata();

    // A table without paths is read through the protocol handler
    if (request.getOwnerStatement().getPaths().length == 0) {
      query.setRows(metaHandler.fetchRows(con, request, settings, query));
      return null;
    }

    // Otherwise, handle a request to fetch data from a table
    
    // No fields to fetch past the first page -- the result is empty
    if ((query.getFirstIndex() > 0) && (request.getOwnerStatement().getFieldCount() == 0)) {
      query.setRows((ArrayList)null);
      return null;
    }
    
    // A page after the first of an entity paged by a next-page token, when the last response
    // gave no token -- the result is empty
    if ((query.getFirstIndex() > 0) && (request.getOwnerStatement().getHasMore() != null) && 
        (request.getText() == null)) {
      query.setRows((ArrayList)null);
      return null;
    }

    // A plan that already holds no results sends no HTTP request, and onEventError is not called.
    final FetchPlan plan = new FetchPlan(metaHandler, request, query);
    try {
      metaHandler.beforeEvent(con, plan);
      if (plan.isNoResults()) {
        query.setRows((ArrayList)null);
        return null;
      }
      con.executeRequest(new HttpGet(plan.getUri().toString()), OperationType.SELECT,
          plan, "SELECT");
      // After the request, onEventError is always called: with null on success, or with the
      // exception before it is rethrown.
      metaHandler.onEventError(con, plan, null);
    } catch(PhoenixException e) {
      metaHandler.onEventError(con, plan, e);
      throw e;
    }

    // If the response was discarded, the range ends at row 0 instead of at the plan's start
    // index, so no further page is fetched.
    if (plan.isNoResults()) {
      query.setStreamedRows(plan.getRows(), 0, plan.getEndIndex());
    }
    else {
      query.setStreamedRows(plan.getRows(), plan.getStartIndex(), plan.getEndIndex());
    }
    return null;
  }

  /**
   * Execute the delete of a row by its key
   * 
   * @param con
   *          An open connection
   * @param pack
   *            The row batch
   * @return always null
   * @throws PhoenixException
   */
  @Override
  public ResultHandle executeResult(final RestConnection con, final BindParameter pack)
      throws PhoenixException {

    // In every write path, k is used as an index into both columns and rows. It selects the key
    // column's descriptor and its value.
    final EntityMetadata table = (EntityMetadata) ((RowBatch)pack).metadata;
    if (!table.isCanDelete()) {
      throw settings.readOnlyError("The table " + table.getName() + " is marked read-only.");
    }

    final MetaField[] cols = ((RowBatch)pack).columns;
    final int k = ((RowBatch)pack).rowCount;
    final Object[] data = ((RowBatch)pack).rows;

    final RequestPayload payload = metaHandler.buildSelect((ZephyrConnection)con, table, cols, k, data);
    String target;
    // A URL from the payload wins. Otherwise the delete path is used, or else the last path
    // template, and the key is appended.
    if ((payload != null) && (payload.getUrl() != null)) {
      target = payload.getUrl();
    }
    else {
      String src = table.getDeletePath();
      if (src == null) {
        final UriTemplate[] paths = table.getPaths();
        src = paths[paths.length - 1].getPath();
      }
      target = metaHandler.getUrl() + src;
      // A '{' left in the URL is an unfilled template placeholder. It is reported as a read-only
      // error, and no request is sent.
      final int p = target.indexOf('{');
      if (p > -1) {
        throw settings.readOnlyError("The table " + table.getName() + " has no suitable delete path.");
      }
      final ZephyrColumn coldesc = (ZephyrColumn)cols[k].getDefinition();
      final AbstractDataType coltype = (AbstractDataType) coldesc.getType();
      final Object key = coltype.toObjectValue(data[k], coldesc, con);
      // For example, with base URL B, a path "/items" and key 42, the result is B + "/items/42".
      target += '/' + key.toString();
    }
    con.executeRequest(new HttpDelete(target), OperationType.DELETE, null, "DELETE");
    return null;
  }

  /**
   * Execute the update of a row by its key
   * 
   * @param con
   *          An open connection
   * @param pack
   *            The row batch
   * @return the update result
   * @throws PhoenixException
   */
  @Override
  public ResultHandle fetchResult(final RestConnection con, final BindParameter pack)
      throws PhoenixException {

    final EntityMetadata table = (EntityMetadata) ((RowBatch)pack).metadata;
    if (!table.isCanUpdate()) {
      throw settings.readOnlyError("The table " + table.getName() + " is marked read-only.");
    }

    final MetaField[] cols = ((RowBatch)pack).columns;
    final int k = ((RowBatch)pack).rowCount;
    final Object[] data = ((RowBatch)pack).rows;

    final RequestPayload payload = metaHandler.buildUpdate((ZephyrConnection)con, table, cols, k, data);
    final ZephyrUpdateResult result = new ZephyrUpdateResult();
    // payload is used here without a null check, unlike in the delete path.
    result.updated = payload.isComplete();
    
    String target = payload.getUrl();
    if (target == null) {
      String src = table.getUpdatePath();
      if (src == null) {
        final UriTemplate[] path = table.getPaths();
        src = path[path.length - 1].getPath();
      }
      target = metaHandler.getUrl() + src;
      final int p = target.indexOf('{');
      if (p > -1) {
        throw settings.readOnlyError("The table " + table.getName() + " has no suitable update path.");
      }
      final ZephyrColumn coldesc = (ZephyrColumn)cols[k].getDefinition();
      final AbstractDataType coltype = (AbstractDataType) coldesc.getType();
      final Object key = coltype.toObjectValue(data[k], coldesc, con);
      target += '/' + key.toString();
    }
    // The driver decides whether updates use PATCH or PUT. The body is the payload text, encoded
    // as UTF-8.
    final HttpEntityEnclosingRequestBase req = getHandler().usesPatchForUpdate() ? new HttpPatch(target) : new HttpPut(target);
    req.setEntity(new StringEntity(payload.getText(), DataUtils.utf8Charset));
    con.executeRequest(req, OperationType.UPDATE, null, "UPDATE");
    return result;
  }

  /**
   * Execute the insert of a row by using the path in the metadata, and return an update result
   * 
   * @param con
   *          An open connection
   * @param pack
   *            The row batch
   * @return the update result
   * @throws PhoenixException
   */
  @Override
  public ResultHandle describeResult(final RestConnection con, final BindParameter pack)
      throws PhoenixException {

    final EntityMetadata table = (EntityMetadata) ((RowBatch)pack).metadata;
    if (!table.isCanInsert()) {
      throw settings.readOnlyError("The table " + table.getName() + " is marked read-only.");
    }

    final MetaField[] cols = ((RowBatch)pack).columns;
    final int k = ((RowBatch)pack).rowCount;
    final Object[] data = ((RowBatch)pack).rows;

    final RequestPayload payload = metaHandler.buildInsert((ZephyrConnection)con, table, cols, k, data);
    final ZephyrUpdateResult result = new ZephyrUpdateResult();
    result.updated = payload.isComplete();
    
    String target = payload.getUrl();
    if (target == null) {
      String src = table.getInsertPath();
      if (src == null) {
        final UriTemplate[] path = table.getPaths();
        src = path[path.length - 1].getPath();
      }
      target = metaHandler.getUrl() + src;
      final int p = target.indexOf('{');
      if (p > -1) {
        throw settings.readOnlyError("The table " + table.getName() + " has no suitable insert path.");
      }
    }
    // The driver decides whether inserts use PUT or POST. A prebuilt body from the payload is used
    // in place of its text.
    final HttpEntityEnclosingRequestBase request = getHandler().usesPutForInsert() ? new HttpPut(target) : new HttpPost(target);
    final HttpEntity entity = payload.getBody();
    if (entity == null) {
      request.setEntity(new StringEntity(payload.getText(), DataUtils.utf8Charset));
    } else {
      request.setEntity(entity);
    }
    
    final ApiResponse res = con.executeRequest(request, OperationType.INSERT, 
        null, "INSERT");
    // Rows without the key column (k is -1) have no slot to take the new key.
    if (k < 0) {
      return result;
    }
    final ZephyrColumn coldesc = (ZephyrColumn)cols[k].getDefinition();
    final AbstractDataType coltype = coldesc.getType(); 
    // A non-null value from payload.getMethod() is used as the key as it is. Otherwise the key is
    // read from the response JSON under the column's path and parsed by the column type.
    Object value = payload.getMethod();
    if (value == null) {
      // Read the key value from the JSON response
      final String jsonValue = res.getJson().get(coldesc.getPath()).asText();
      value = coltype.parseValue(jsonValue, coldesc, con);
    }
    // The key is written back into the batch's row array, which is the caller's row, so the caller
    // sees it.
    data[k] = value;
    return result;
  }

}
