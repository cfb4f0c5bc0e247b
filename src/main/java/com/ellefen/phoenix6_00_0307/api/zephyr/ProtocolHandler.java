package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.ColumnAttributes;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.MetaDataCollection;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.UrlBuilder;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.RequestPayload;
import com.ellefen.phoenix6_00_0307.api.core.RouteRule;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

/**
 * Provide an interface for handling the unique (custom) aspects of different
 * API implementations.
 *
 * No public methods are defined without at-least-stubs in the base class.
 */
public abstract class ProtocolHandler
{

  final protected ZephyrErrorFactory errors;
  final protected ZephyrDriver driver;
  final protected ConnectionProperties props;
  /**
   * Shared by every handler in the JVM. It names the debug log file and tags each logged message.
   */
  private static int instanceCount = 0;
  protected ServerVersion metadata = null;
  protected String url = null;
  private boolean urlResolved = false;
  private Boolean debugEnabled = null;
  private File debugLog = null;

  public ProtocolHandler(final ZephyrDriver driver, final ZephyrErrorFactory errors, final ConnectionProperties props)
  {
    this.errors = errors;
    this.driver = driver;
    this.props = props;
    // The counter is static, so it is incremented under the driver's lock.
    synchronized (this.driver)
    {
      ++instanceCount;
    }
    // Starts from the driver's base URL; initUrl only fills url when this is null.
    url = this.driver.getBaseUrl();
  }

  public ZephyrDriver getDriver()
  {
    return driver;
  }

  public void initUrl(final RestConnection conn) throws PhoenixException
  {
    // Resolution is tried at most once when it succeeds. After a URISyntaxException the flag
    // is cleared and the error is raised, so a later call tries again.
    if (url == null && !urlResolved)
    {
      urlResolved = true;
      try
      {
        url = conn.toUri("", null).toASCIIString();
      }
      catch (URISyntaxException e)
      {
        urlResolved = false;
        throw ErrorFactory.fromUriSyntax(e);
      }
    }
  }

  /**
   * Connect-time hook; by default it does the same as initUrl.
   */
  public void initUrlForConnect(final RestConnection conn) throws PhoenixException
  {
    initUrl(conn);
  }

  public void onDisconnect(final RestConnection conn) throws PhoenixException
  {
  }

  public ServerVersion getMetadata(final RestConnection conn) throws PhoenixException
  {
    synchronized(this)
    {
      // Created lazily, once per handler, under this handler's lock.
      if (metadata == null)
        metadata = new ServerVersion(driver);
    }
    return metadata;
  }

  public void validateProfile(final RestConnection conn, final MetaDataCollection profile) throws PhoenixException
  {
    // A profile with no tables is rejected with an unchecked exception rather than a
    // PhoenixException.
    if (profile.getObjectCount() == 0)
      throw new RuntimeException("Missing table definitions in profile for driver " + driver.getDriverId());
  }

  /**
   * Adds the tables the service itself describes to those the driver properties define. The base
   * handler knows no such tables.
   */
  public void loadTables(final RestConnection conn, final MetaDataCollection tables) throws PhoenixException
  {
  }

  public void onRequest(final HttpRequestBase msg, final OperationType meta) throws PhoenixException
  {
    // Default implementation is a no-op
  }

  public void onResponse(CloseableHttpResponse response, OperationType operType)
  {
    // Base implementation is a no-op
  }

  public void beforeExecute(final UrlBuilder builder, final ColumnAttributes qdm, final ZephyrRequest cmd) throws PhoenixException
  {
  }

  public String getUrl()
  {
    return url;
  }

  public long estimateSize(final RestConnection conn, final MetaTable table)
  {
    return -1L;
  }

  public boolean canHandle(final RestConnection conn, final NestedResultSet md, final ColumnDescriptor colDesc)
  {
    return false;
  }

  public boolean canHandleAll(final RestConnection conn, final NestedResultSet md, final ColumnDescriptor[] colDescs)
  {
    return false;
  }

  public void onError(final String url, final Exception exception, final long timeTaken) throws PhoenixException
  {
    // Default implementation is a no-op
  }

  public ArrayList<String[]> fetchRows(RestConnection conn, final ZephyrRequest request, final ZephyrErrorFactory errors, final ColumnAttributes qdm) throws PhoenixException
  {
    // The base handler cannot fetch rows, so every table is reported as not existing.
    throw errors.loadMessages(request.getOwnerStatement().getName());
  }

  public void beforeEvent(RestConnection conn, ZephyrEvent event) throws PhoenixException
  {
  }

  public void onEventError(RestConnection conn, ZephyrEvent event, Throwable t) throws PhoenixException
  {
  }

  public final ConnectionProperties getProps()
  {
    return props;
  }

  /**
   * Synchronized so that writes to the debug file do not interleave and the debug check is done
   * only once.
   */
  public final synchronized void log(final LogBuilder logBuilder, final Level level, final Class<?> clazz, final String method, final String msg)
  {
    if (debugEnabled == null)
    {
      // Debug output is enabled only if a file named "<driverId>.debug" exists in the working
      // directory. The result is cached, so creating the file later has no effect on this handler.
      debugEnabled = new File(driver.getDriverId() + ".debug").exists();
      if (debugEnabled)
        debugLog = new File(driver.getDriverId() + '-' + instanceCount + ".log");
    }
    String name = null;
    // The qualified name is built only if something will be written.
    if (debugLog != null || logBuilder.isLoggable(level))
      name = clazz.getName().toString() + (method == null ? "" : '.' + method);

    if (debugLog != null)
    {
      PrintWriter writer = null;
      try
      {
        // The file is opened in append mode, written as UTF-8 and closed after each message.
        writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(debugLog, true), DataUtils.utf8Charset));
        writer.print("[date=" + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date())) + ']');
        writer.print("[method=" + name + ']');
        if (msg == null)
          writer.println();
        else
          writer.println(msg);
      }
      catch (FileNotFoundException e)
      {
        // Failure to open the debug file reaches the caller as an unchecked exception.
        throw new RuntimeException(e);
      }
      finally
      {
        if (writer != null)
          writer.close();
      }
    }
    if (logBuilder.isLoggable(level))
      logBuilder.logMessage(level, name, "[zi=" + instanceCount + (msg == null ? "]" : ']' + msg));
  }

  /**
   * Convert the response into a suitable exception.
   *
   * @param t The type of operation being performed.
   * @param v Extracts the error text from the response.
   * @param r The response supplied by the server.
   * @return The exception to raise.
   */
  public PhoenixException buildError(final OperationType t, final RouteRule v, final ApiResponse r, final HttpRequestBase request, final String uri, boolean dummy)
  {
    // The base version ignores the operation type, request, uri and flag; only the error text and
    // response are used.
    final String errorText = v.buildMessage(r);
    return errors.fromHttpStatus(r, errorText);
  }

  /**
   * Prepare the request data for an insert, as a JSON body.
   *
   * @param conn The current connection.
   * @param table The target table.
   * @param cols The columns to be inserted.
   * @param colCount The number of columns.
   * @param rowValues The data to be inserted.
   * @return The request payload.
   */
  protected RequestPayload buildInsert(final ZephyrConnection conn, final MetaObject table, final MetaField[] cols, int colCount, Object[] rowValues)
  {
    return buildStatement(conn, cols, colCount, rowValues, OperationType.INSERT);
  }

  /**
   * Prepare the request data for an update, as a JSON body.
   *
   * @param conn The current connection.
   * @param table The target table.
   * @param cols The columns to be updated.
   * @param colCount The number of columns.
   * @param rowValues The data to be updated.
   * @return The request payload.
   */
  protected RequestPayload buildUpdate(final ZephyrConnection conn, final MetaObject table, final MetaField[] cols, int colCount, Object[] rowValues)
  {
    return buildStatement(conn, cols, colCount, rowValues, OperationType.UPDATE);
  }

  /**
   * Retrieve the target request for a query.  The base implementation returns null.
   * @param conn The current connection.
   * @param model A representation of the current table.
   * @param columns The columns belonging to the current query.
   * @param columnCount The number of columns.
   * @param rowValues The values bound to the query.
   * @return The request payload, or null.
   */
  protected RequestPayload buildSelect(final ZephyrConnection conn, final EntityMetadata model, final MetaField[] columns, int columnCount, final Object[] rowValues)
  {
    return null;
  }

  /**
   * Build a request whose body is a JSON object holding the row values.
   *
   * @param conn The current connection.
   * @param cols The columns to be written.
   * @param colCount The number of columns.
   * @param rowValues The data to be written.
   * @param op The type of operation.
   * @return A RequestPayload instance.
   */
  protected RequestPayload buildStatement(final ZephyrConnection conn, final MetaField[] cols, int colCount, final Object[] rowValues, final OperationType op)
  {
    ObjectNode tree = DataUtils.jsonMapper.createObjectNode();
    RequestPayload result = new RequestPayload();

    result.setBody(RequestBuilder.buildBody(tree, conn, cols, colCount, rowValues, op));
    // The text is taken after buildBody has been handed the tree, so it shows the JSON built for
    // this request.
    result.setText(tree.toString());
    return result;
  }

  /**
   * Build a request that is not marked complete.
   *
   * @param conn The current connection.
   * @param cols The columns to be written.
   * @param colCount The number of columns.
   * @param rowValues The data to be written.
   * @param op The type of operation.
   * @return A RequestPayload instance.
   */
  protected RequestPayload buildUpdateStatement(final ZephyrConnection conn, final MetaField[] cols, int colCount, final Object[] rowValues, final OperationType op)
  {
    RequestPayload result = new RequestPayload();
    // No text is set, and the payload is marked not complete.
    result.setComplete(false);
    result.setBody(RequestBuilder.buildBody(conn, cols, colCount, rowValues, op));
    return result;
  }

  public PrefetchingCursor createResultSet(final ZephyrConnection conn, final NestedResultSet metadata, final ZephyrRequest request)
  {
    // The default result set is read page by page.
    return new PagedResultReader(conn, metadata, request);
  }

}
