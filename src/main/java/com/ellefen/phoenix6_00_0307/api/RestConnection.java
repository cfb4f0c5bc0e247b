/*
 * Provides the shared base for connections that reach a service over HTTP, or read canned
 * responses from files, resources or recorded snapshots, and turn each response into rows or
 * errors. Login attaches a session delegate from the root model and opens it; logout detaches it
 * and stop closes it. While no delegate is attached, the many counter methods keep their counts in
 * local fields; once one is attached, they forward to it. executeRequest and executeGet both
 * funnel into executeWithRetry, which signs the request, sends it, records and logs it, looks up a
 * route rule for the response, and then retries, resets the session, throws or parses the body.
 * URIs come from buildRequestUri, which picks the host, scheme and port from the connection
 * properties and then hands them to buildUri.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import com.ellefen.phoenix6_00_0307.api.auth.AuthHandler;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.BufferedResponseStream;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.HttpClientHelper;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.core.RecordedEvent;
import com.ellefen.phoenix6_00_0307.api.core.RecordedHttpResponse;
import com.ellefen.phoenix6_00_0307.api.core.ResultFormat;
import com.ellefen.phoenix6_00_0307.api.core.ResultStatus;
import com.ellefen.phoenix6_00_0307.api.core.RouteRule;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.BatchStatement;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.NamedFieldList;
import com.ellefen.phoenix6_00_0307.api.io.NamedItem;
import com.ellefen.phoenix6_00_0307.api.io.ResultCursor;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaIndex;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.zephyr.QueryRequest;
import com.ellefen.phoenix6_00_0307.api.zephyr.ResponseProcessor;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrConnection;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Base class for connections that talk to a REST service.
 */
public abstract class RestConnection extends AbstractStatement {

    /**
     * Session properties handed in as props. getPropertyMap returns them, and they supply
     * serverName, serverpath, portNumber, encryptionmethod, wsretrycount and wstimeout for URI
     * building and retries.
     */
    private final ConnectionProperties connectionProps;
    /**
     * Chosen once in the constructor from the driver's options. It signs every request attempt,
     * prepares or finishes the connection on login and on resets, and sees every response in
     * executeWithRetry's finally block.
     */
    private final AuthHandler authenticator;
    /**
     * Created lazily by the synchronized getHttpClient, then reused for every later network
     * request on this connection.
     */
    private CloseableHttpClient httpClient = null;
    /**
     * Session set when getRowCount attaches to the root model. While it is null, the counter
     * methods below use the local fields; otherwise they forward to it. executeWithRetry and
     * resetSession also read its last activity time.
     */
    protected RequestStatistics delegate;
    /**
     * Non-null only when the recordrestevents property is true. In that case each request attempt
     * appends one RecordedEvent, under a lock on this list.
     */
    private final ArrayList<RecordedEvent> recordedEvents;
    /**
     * In record mode, a fresh UUID is assigned when the first snapshot is written. In playback,
     * the id is taken from the first RecordedHttpResponse's recording id and passed to every later
     * one.
     */
    private String debugSessionId;
    /**
     * Null when the debugrecord property is an empty string, and then no snapshots are written.
     */
    private final File debugRecordDir;
    /**
     * Null when debugplayback is empty. When set, every attempt reads a snapshot file instead of
     * going to the network or to a file or resource URI.
     */
    private final File debugPlaybackDir;
    /**
     * Shared by record and playback, and advanced once per snapshot. A file is named "snapshot."
     * plus the hex of 0x1000 + counter with its first digit dropped: counter 0 gives
     * "snapshot.000" and counter 10 gives 0x100a, so "snapshot.00a".
     */
    private int snapshotCounter = 0;
    /**
     * A single empty array, returned by getColumns so that no new array is allocated per call.
     */
    private static final MetaRoutine[] NO_PARAMETERS = new MetaRoutine[0];
    public static final int FLAG_VALUE_2 = 2;
    public static final int FLAG_VALUE_4 = 4;
    /**
     * Only stored and read back by setBatchSize and getBatchSize; nothing else in this class uses
     * it.
     */
    private int batchSize = 0;
    /**
     * Local count for setFlag, count2 and setLength while no delegate is attached. A successful
     * attach in getRowCount also adds one to it.
     */
    private int openCount = 0;
    /**
     * Running row total kept while no delegate is attached. addRowsRead adds to it, setMark
     * overwrites it, and a SELECT in executeWithRetry raises it through setMark(getTimestamp2() +
     * rows).
     */
    private long timestamp = 0;
    /**
     * Local depth counter while there is no delegate: rewind adds one, skipRest subtracts one and
     * setLevel overwrites it.
     */
    private int pendingCount = 0;
    /**
     * Local counter while there is no delegate: advance adds one, reset subtracts one and
     * getColumnReader overwrites it; getDepth reports it.
     */
    private int activeCount = 0;
    /**
     * Local counter while there is no delegate: close adds one, flush subtracts one and
     * getColumnInfo overwrites it; getIndex reports it.
     */
    private int transactionCount = 0;
    /**
     * Updated by setFlag whether or not a delegate exists, so getPosition always reports this
     * local value.
     */
    private int successCount = 0;
    /**
     * Paired with successCount: setFlag(false) adds one, and getTotalErrorCount reports it.
     */
    private int failureCount = 0;
    /**
     * Starts at 0 and is set each time resetSession does its work. executeWithRetry captures it as
     * startActivity when no delegate exists, so a thread that captured an older value skips a
     * reset another thread has already done.
     */
    private long connectTime = 0;
    /**
     * Set once stop has closed this connection on its session.
     */
    private volatile boolean sessionClosed = false;

    /**
     * Instantiates a new rest connection.
     * @param connection {@link AbstractApiDriver}
     * @param source {@link ExecutionContext}
     * @param props ConnectionProperties
     * @param configProps ConnectionProperties
     * @param metaDb {@link MetaDatabase}
     */
    public RestConnection(final AbstractApiDriver connection, final ExecutionContext source,
        final ConnectionProperties props, final ConnectionProperties configProps,
        final MetaDatabase metaDb) {
        super(connection, source, metaDb);
        this.connectionProps = props;
        // properties is the inherited field. It holds the configuration set, which getConfigProps
        // returns and isUppercaseIdentifiers reads.
        this.properties = configProps;
        // When recording is off the list stays null, and getEvents then returns null.
        this.recordedEvents = this.connectionProps.getBoolean(
            "recordrestevents") ? new ArrayList<>() : null;
        final String debugRecordPath =
            this.connectionProps.getString("debugrecord");
        // An empty path leaves debug recording off. Any other value is used as the directory that
        // snapshot files are written into.
        this.debugRecordDir = debugRecordPath.isEmpty() ? null : new File(debugRecordPath);
        final String debugPlaybackPath =
            this.connectionProps.getString("debugplayback");
        this.debugPlaybackDir = debugPlaybackPath.isEmpty() ? null : new File(debugPlaybackPath);
        // Options are looked up by driver id, and they supply the authentication handler below.
        final ConnectionProperties2 driverOptions = MetaDatabase.lookupOptions(connection.getDriverId());
        String authSequence = null;
        // If authenticationmethod is not defined, authSequence stays null, and getAuthMethod
        // decides which handler a null sequence gets.
        if (this.connectionProps.isDefined("authenticationmethod")) {
            authSequence = props.getString("authenticationmethod");
        }
        this.authenticator = driverOptions.getAuthMethod(authSequence);
    }

    /**
     * Opens a session for this connection on the root model.
     */
    private final void getRowCount() {
        // A second open while a session is already attached is refused with error 9505 instead of
        // attaching again.
        if (this.delegate != null) {
            throw ErrorFactory.fromCode(9505);
        }
        // The field list is built only when FINE logging is enabled, so the property lookups cost
        // nothing otherwise.
        if (super.traceLog.isLoggable(Level.FINE)) {
            super.traceLog.clear()
                .addField("ServerName", getPropertyMap().getString("serverName"))
                .addField("SessionOptionsString", getPropertyMap().getPrimaryString())
                .addField("ConfigOptionsString", getConfigProps().getPrimaryString())
                .log(Level.FINE, getClass().getName() + ".open");
        }
        try {
            // openCount is raised only after attach returns, so a failed attach leaves it
            // unchanged.
            this.delegate = super.metadata.getRootModel().attach(this);
            this.openCount++;
        } catch (final PhoenixException ex) {
            // Only error code 9900 is rewrapped, with SQLSTATE 08S01 and the same error code. Any
            // other PhoenixException is rethrown unchanged.
            if (ex.getErrorCode() == 9900) {
                if (super.traceLog.isLoggable(Level.CONFIG)) {
                    super.traceLog.logMessage(Level.CONFIG, "ZephyrSession.open",
                        "Rethrowing IO Exception as a comm link failure (08S01)");
                }
                throw getErrors().fromException(ex, ex.getMessage(), "08S01",
                    ex.getErrorCode());
            }
            throw ex;
        }
    }

    /**
     * Logs into an external server.
     * @throws PhoenixException if an error occurs
     */
    public final void login() {
        // Order matters: the authenticator prepares first, then a session is attached if a root
        // model exists, and then getFieldCount opens it. Without a root model the delegate stays
        // null and getFieldCount does nothing.
        this.authenticator.prepareConnection(this);
        if (super.metadata.getRootModel() != null) {
            getRowCount();
        }
        getFieldCount();
    }

    /**
     * Reauthenticates and restarts the connection.
     * @throws PhoenixException if an error occurs
     */
    private final void getProperties() {
        // Used by resetSession on the reauthenticate path when no delegate exists. It finishes
        // authentication and then reopens any session, without attaching a new one.
        this.authenticator.finishConnection(this);
        getFieldCount();
    }

    /**
     * Logs out of an external server.
     * @throws PhoenixException if an error occurs
     */
    public final void logout() {
        // The detach runs only when a root model exists. stop runs either way, so sessionClosed
        // becomes true even for a connection that never had a session.
        if (super.metadata.getRootModel() != null) {
            super.metadata.getRootModel().detach(this);
        }
        stop();
    }

    /**
     * Opens this connection on its session, if any.
     * @throws PhoenixException if an error occurs
     */
    @Override
    public void getFieldCount() {
        // With no delegate this is a no-op, which is why login can call it unconditionally.
        if (this.delegate != null) {
            this.delegate.open(this);
        }
    }

    /**
     * Closes this connection on its session, if any.
     * @throws PhoenixException if an error occurs
     */
    @Override
    public void stop() {
        // The flag is set before the delegate is closed, and even when no delegate exists, so
        // readers polling isSessionClosed stop whether or not a session was attached.
        this.sessionClosed = true;
        if (this.delegate != null) {
            this.delegate.close(this);
        }
    }

    /**
     * Whether stop has closed this connection on its session; readers of a result stop fetching
     * then.
     */
    public boolean isSessionClosed() {
        return this.sessionClosed;
    }

    /**
     * Whether the statement running on this connection was cancelled: its thread was interrupted.
     * OperationInfo.suppressInterrupt clears the interrupt just before each service call, so a
     * reader checks this between the pages of a result.
     */
    public boolean isCancelled() {
        // isInterrupted does not clear the flag, so repeated checks keep returning true.
        // executeWithRetry restores the interrupt if a retry sleep is interrupted, so a cancel
        // during a wait stays visible here.
        return Thread.currentThread().isInterrupted();
    }

    /**
     * Provides a CloseableHttpClient for this connection.
     * @return CloseableHttpClient
     */
    public synchronized CloseableHttpClient getHttpClient() {
        // Synchronized lazy creation, so concurrent first callers share one client and the builder
        // is configured only once.
        if (this.httpClient == null) {
            final HttpClientBuilder clientBuilder = HttpClientBuilder.create();
            try {
                // An IOException from HttpClientHelper while configuring the builder becomes a
                // PhoenixException with the text "Problem building HTTP Client". In that case no
                // client is stored, and the next call tries again.
                new HttpClientHelper(super.connection, this.connectionProps).configure(clientBuilder);
            } catch (final IOException e) {
                throw ErrorFactory.fromIoExceptionWithText(e, "Problem building HTTP Client");
            }
            this.httpClient = clientBuilder.build();
        }
        return this.httpClient;
    }

    @Override
    public ErrorFactory reset2() {
        // Builds a new ErrorFactory on each call, bound to the driver id and the current logger.
        return new ErrorFactory(super.connection.getDriverId(), getLogger());
    }

    @Override
    public final AbstractApiDriver getOwner() {
        return super.connection;
    }

    @Override
    public final ConnectionProperties getPropertyMap() {
        return this.connectionProps;
    }

    /**
     * Provides properties from configuration.
     * @return ConnectionProperties
     */
    public final ConnectionProperties getConfigProps() {
        return super.properties;
    }

    /**
     * Whether identifiers are reported in upper case.
     * @return true if so, false if not
     */
    public boolean isUppercaseIdentifiers() {
        // Read from the configuration properties, not from the session properties that
        // getPropertyMap returns.
        return super.properties.getBoolean("uppercaseidentifiers");
    }

    @Override
    public abstract String buildSql(final NestedResultSet targetSession) throws PhoenixException;

    @Override
    public long getRowSize(final MetaTable activeRS) {
        // -1 means the row size is not known for any table here.
        return -1;
    }

    @Override
    public ResultCursor bindAndRun(final MetaRoutine objectMetadata, final MetaColumn[] parameterDesc,
        final Object[] entityName) throws PhoenixException {
        return null;
    }

    @Override
    public void setChunkRange(final NestedResultSet topRS, final int first, final int last) {
        // The first and last bounds are wrapped in a ChunkRange and stored on the result set
        // unchanged.
        final ChunkRange range = new ChunkRange(first, last);
        topRS.setRange(range);
    }

    @Override
    public MetaRoutine[] getColumns() throws PhoenixException {
        // Reports no routines by returning the shared empty array, never null.
        return NO_PARAMETERS;
    }

    @Override
    public void addColumn(final MetaRoutine objectMetadata) throws PhoenixException {
    }

    @Override
    public int executeBatch(final BatchRequest batchContext) throws PhoenixException {
        // Batches are always rejected with SqlErrors error 9073.
        throw SqlErrors.createError(9073);
    }

    @SuppressWarnings("javadoc")
    public int setBatchSize(final int newSize) {
        // Returns the value just stored, so callers can chain on it.
        this.batchSize = newSize;
        return this.batchSize;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    @Override
    public void setFlag(final boolean flag) {
        // Without a delegate the flag itself is not kept, only openCount grows. executeWithRetry
        // calls both setLength(count2() + 1) and setFlag on every attempt, and each call adds one
        // to openCount while no session is attached.
        if (this.delegate == null) {
            this.openCount++;
        }
        else {
            this.delegate.setFlag(flag);
        }
        // Add to success or failure counts.
        if (flag) {
            ++this.successCount;
        }
        else {
            ++this.failureCount;
        }
    }

    @Override
    public int count2() {
        // Reports the local openCount while detached, and the delegate's count once a session is
        // attached.
        if (this.delegate == null) {
            return this.openCount;
        }
        return this.delegate.count2();
    }

    @Override
    public void setLength(final int newSize) {
        // Overwrites the count instead of adding to it, so setLength(count2() + 1) is how callers
        // increment it.
        if (this.delegate == null) {
            this.openCount = newSize;
        }
        else {
            this.delegate.setLength(newSize);
        }
    }

    @Override
    public int getPosition() {
        // Always the local success count from setFlag, even when a delegate is attached.
        return this.successCount;
    }

    @Override
    public int getTotalErrorCount() {
        // Always the local failure count from setFlag.
        return this.failureCount;
    }

    @Override
    public long getTimestamp2() {
        // The row total that executeWithRetry builds on: it reads this and then writes back the
        // sum through setMark.
        if (this.delegate == null) {
            return this.timestamp;
        }
        return this.delegate.getTimestamp2();
    }

    @Override
    public void addRowsRead(final int rows) {
        if (this.delegate == null) {
            // Adds to the local total. For example, a total of 10 plus rows 5 gives 15.
            this.timestamp += rows;
        }
        else {
            this.delegate.addRowsRead(rows);
        }
    }

    @Override
    public void setMark(final long newTimestamp) {
        // Overwrites the local total instead of adding to it.
        if (this.delegate == null) {
            this.timestamp = newTimestamp;
        }
        else {
            this.delegate.setMark(newTimestamp);
        }
    }

    @SuppressWarnings("javadoc")
    @Override
    public int getPendingCount() {
        // The next four methods keep pendingCount locally while detached, or forward to the
        // delegate.
        if (this.delegate == null) {
            return this.pendingCount;
        }
        return this.delegate.getPendingCount();
    }

    @Override
    public void rewind() {
        if (this.delegate == null) {
            this.pendingCount++;
        }
        else {
            this.delegate.rewind();
        }
    }

    @Override
    public void skipRest() {
        if (this.delegate == null) {
            this.pendingCount--;
        }
        else {
            this.delegate.skipRest();
        }
    }

    @Override
    public void setLevel(final int depth) {
        if (this.delegate == null) {
            this.pendingCount = depth;
        }
        else {
            this.delegate.setLevel(depth);
        }
    }

    /**
     * Retrieve the nesting depth for the statement.
     * @return an integer count.
     */
    @Override
    public int getDepth() {
        if (this.delegate == null) {
            // The next four methods follow the same detached-or-forward pattern, using
            // activeCount.
            return this.activeCount;
        }
        else {
            return this.delegate.getDepth();
        }
    }

    @Override
    public void advance() {
        if (this.delegate == null) {
            this.activeCount++;
        }
        else {
            this.delegate.advance();
        }
    }

    @Override
    public void reset() {
        if (this.delegate == null) {
            this.activeCount--;
        }
        else {
            this.delegate.reset();
        }
    }

    @Override
    public void getColumnReader(final int newDepth) {
        if (this.delegate == null) {
            this.activeCount = newDepth;
        }
        else {
            this.delegate.getColumnReader(newDepth);
        }
    }

    @SuppressWarnings("javadoc")
    @Override
    public int getIndex() {
        if (this.delegate == null) {
            // The next four methods follow the same detached-or-forward pattern, using
            // transactionCount.
            return this.transactionCount;
        }
        else {
            return this.delegate.getIndex();
        }

    }

    @SuppressWarnings("javadoc")
    @Override
    public void close() {
        if (this.delegate == null) {
            this.transactionCount++;
        }
        else {
            this.delegate.close();
        }

    }

    @SuppressWarnings("javadoc")
    @Override
    public void flush() {
        if (this.delegate == null) {
            this.transactionCount--;
        }
        else {
            this.delegate.flush();
        }
    }

    @Override
    public void getColumnInfo(final int java_sql_ResultSet_ERROR_UPDATING_ROW) {
        if (this.delegate == null) {
            this.transactionCount = java_sql_ResultSet_ERROR_UPDATING_ROW;
        }
        else {
            this.delegate.getColumnInfo(java_sql_ResultSet_ERROR_UPDATING_ROW);
        }
    }

    @SuppressWarnings("javadoc")
    @Override
    public int getStream(final int j) {
        // Reports 0 for every argument.
        return 0;
    }

    @Override
    public BatchStatement openStatement(final BatchStatement.Options statementMode) throws PhoenixException {
        return null;
    }

    @SuppressWarnings("javadoc")
    @Override
    public HashMap<String, Integer> getColumnIndexMap(final NamedFieldList resultSetBrowser) throws PhoenixException {
        // Each of these index-map hooks rejects its schema change with a not-supported error that
        // names the statement.
        throw ErrorFactory.notSupported("CREATE TABLE");
    }

    @SuppressWarnings("javadoc")
    @Override
    public HashMap<String, Integer> getKeyIndexMap(final MetaTable java_sql_ResultSet_CONCUR_READ_ONLY,
        final boolean resultInfo) throws PhoenixException {
        throw ErrorFactory.notSupported("DROP TABLE");
    }

    @SuppressWarnings("javadoc")
    @Override
    public HashMap<String, Integer> getChunkIndexMap(final MetaTable topRS, final NamedItem newColumn, final int attributeCount)
        throws PhoenixException {
        throw ErrorFactory.notSupported("ALTER TABLE ADD COLUMN");
    }

    @SuppressWarnings("javadoc")
    @Override
    public HashMap<String, Integer> getFieldIndexMap(final MetaField column) throws PhoenixException {
        throw ErrorFactory.notSupported("ALTER TABLE DROP COLUMN");
    }

    @SuppressWarnings("javadoc")
    @Override
    public HashMap<String, Integer> getIndexMapWithType(final MetaTable topRS, final MetaField column,
        final MetaIndex unnamedIndex) throws PhoenixException {
        throw ErrorFactory.notSupported("ALTER TABLE ADD FOREIGN KEY");
    }

    @SuppressWarnings("javadoc")
    @Override
    public long getCurrentSequence() throws PhoenixException {
        // Uses the wall clock in milliseconds, so values rise over time, but two calls in the same
        // millisecond return the same value.
        return System.currentTimeMillis();
    }

    @Override
    public LobStream openCursor(final MetaTable parentTable, final ColumnDescriptor column,
        final long length) throws PhoenixException {
        return null;
    }

    /**
     * No catalog by default; a connection to a service with catalogs overrides this.
     */
    @Override
    public String getCatalogName() {
        return null;
    }

    @Override
    public String getIndexCount() {
        // There is no index count by default.
        return null;
    }

    public final List<RecordedEvent> getEvents() {
        // Returns the live list that executeWithRetry appends to inside synchronized(list), or
        // null when recording is off. A reader iterating it while requests run should hold the
        // same lock.
        return this.recordedEvents;
    }

    /**
     * Build the full URI, given the partial.
     * @param partialUri String
     * @param params List
     * @return URI
     * @throws URISyntaxException if the partial URI is not valid
     */
    public final URI toUri(final String partialUri, final List<NameValuePair> params)
        throws URISyntaxException {
        // Passing null metadata lets buildRequestUri fall back to the current descriptor's native
        // metadata.
        return buildRequestUri(partialUri, params, null).build();
    }

    /**
     * Build the full URI, given the partial.
     * @param operation Resource to be appended to the end of the server host/port path
     * @param params Parameters to be added to a query string
     * @param resultMetaData metadata supplying a fallback server name; the current one if null
     * @return URIBuilder
     * @throws URISyntaxException if the partial URI is not valid
     */
    public final URIBuilder buildRequestUri(final CharSequence operation,
        final List<NameValuePair> params, AbstractResultMetaData resultMetaData) throws URISyntaxException {
        final ConnectionProperties props = this.getPropertyMap();
        String encryption = props.getString("encryptionmethod");
        final Integer port = props.getInteger("portNumber");
        boolean hostName = true;
        CharSequence pathSuffix = operation;
        // An explicit resultMetaData takes priority. Otherwise the current descriptor's metadata
        // is used, and it stays null when there is no descriptor.
        if (resultMetaData == null && getCurrentDescriptor() != null) {
            resultMetaData = (AbstractResultMetaData) getCurrentDescriptor().getNativeMetaData();
        }
        String hostSuffix = null;
        String hostOrUrl = props.getString("serverpath");
        // For a ZephyrDriver, its base URL is the host. If that URL is null, hostName turns false,
        // and the http: or https: prefix check below is skipped.
        if (super.connection instanceof ZephyrDriver) {
            hostSuffix = ((ZephyrDriver) super.connection).getBaseUrl();
            hostName = (hostSuffix != null);
        }
        // The host is chosen in this order: the driver's base URL, then serverName, then the
        // metadata name, then the operation itself.
        if (hostSuffix == null) {
            hostSuffix = props.getString("serverName");
            if (resultMetaData != null && hostSuffix == null) {
                hostSuffix = resultMetaData.getName();
            }
            // With no host from any source, the operation becomes the whole host and path. The
            // empty encryption then gives the "file" scheme unless a prefix check changes it.
            if (hostSuffix == null) {
                // If the serverName and serverPath are not set,
                // use the operation as the hostname and no path.
                encryption = "";
                hostSuffix = operation.toString();
                hostOrUrl = null;
                pathSuffix = null;
            }
        }
        // A scheme prefix on the host overrides encryptionmethod: "https:" forces SSL and "http:"
        // forces noEncryption.
        if (hostName) {
            if (hostSuffix.startsWith("https:")) {
                encryption = "SSL";
            }
            if (hostSuffix.startsWith("http:")) {
                encryption = "noEncryption";
            }
        }
        return buildUri(encryption, hostSuffix, port, hostOrUrl, pathSuffix, params);
    }

    /**
     * Construct the URI to use for a REST request.
     * @param encryptionMethod "noEncryption" or "SSL": whether to use http or https
     * @param hostName The host name or IP Address (xx.xx.xx.xx) of the server
     * @param portNumber The listening port on the server
     * @param serviceName The first part of the path (e.g. /platform)
     * @param operation The rest of the path
     * @param params Parameters to be added to a query string
     * @return Full URI.
     * @throws URISyntaxException if the URI is not valid
     */
    public final static URIBuilder buildUri(final String encryptionMethod, final String hostName,
        final Integer portNumber, final String serviceName, final CharSequence operation,
        final List<NameValuePair> params) throws URISyntaxException {
        // A null port becomes 0, which means no port is set on the URI.
        int port = (portNumber == null) ? 0 : portNumber.intValue();
        String scheme;
        // A default port is dropped so that it does not appear in the URI: 443 under SSL and 80
        // under noEncryption both become 0.
        if ("SSL".equals(encryptionMethod)) {
            scheme = "https";
            if (port == 443) {
                port = 0;
            }
        }
        else if ("noEncryption".equals(encryptionMethod)) {
            scheme = "http";
            if (port == 80) {
                port = 0;
            }
        }
        else {
            // Any other encryptionmethod value, including an empty string, gives the file scheme.
            scheme = "file";
        }
        String theHost = (hostName == null) ? "" : hostName;
        // Only the scheme prefix is stripped here, leaving any "//". The "file:" and "res:"
        // prefixes also set the scheme, while "https:" and "http:" leave the scheme chosen from
        // encryptionMethod.
        if (theHost.length() > 0) {
            if (theHost.startsWith("https:")) {
                theHost = theHost.substring(6);
            }
            else if (theHost.startsWith("http:")) {
                theHost = theHost.substring(5);
            }
            else if (theHost.startsWith("file:")) {
                theHost = theHost.substring(5);
                scheme = "file";
            }
            else if (theHost.startsWith("res:")) {
                theHost = theHost.substring(4);
                scheme = "res";
            }
        }
        theHost = DataUtils.trimLeadingChar(theHost, '/');
        String thePath = serviceName;
        // A path inside the host replaces serviceName. For example, host "h/api" with no leading
        // slash to trim splits into host "h" and path "/api", and serviceName is ignored.
        int slash = theHost.indexOf('/');
        if (slash > -1) {
            thePath = theHost.substring(slash);
            theHost = theHost.substring(0, slash);
        }
        // A null path becomes "/", and a path without a leading slash gets one, so "svc" becomes
        // "/svc".
        final String basePath =
            (thePath == null) ? "/" : (thePath.startsWith("/") ? thePath : '/' + thePath);
        final CharSequence path;
        // The joins avoid doubled or missing slashes. "/" plus "/q" gives "/q", "/api" plus "/q"
        // gives "/api/q", "/api/" plus "q" gives "/api/q", "/api" plus "q" gives "/api/q", and a
        // null operation leaves the base path alone.
        if (basePath.endsWith("/") && ((operation != null) && (operation.length() > 0))
            && (operation.charAt(0) == '/')) {
            path = basePath + operation.toString().substring(1);
        }
        else if (operation == null) {
            path = basePath;
        }
        else {
            if (basePath.endsWith("/") || ((operation.length() > 0) && (operation.charAt(0) == '/'))) {
                path = basePath + operation;
            }
            else {
                path = basePath + '/' + operation;
            }
        }
        final URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setScheme(scheme);
        uriBuilder.setHost(theHost);
        uriBuilder.setPath(path.toString());
        // A zero port is left unset, so the URI uses the scheme's default.
        if (port > 0) {
            uriBuilder.setPort(port);
        }
        if (params != null) {
            // URIBuilder.setParameters replaces any query parameters already on the builder with
            // this list.
            uriBuilder.setParameters(params);
        }
        return uriBuilder;
    }

    /**
     * Executes a web service request.
     * @param request Any HTTPRequestBase derivative.
     * @param operation OperationType for the request.
     * @param apiResponse QueryRequest describing the request, if available.
     * @param request2 location label used in logging
     * @return ApiResponse containing the result from the web service.
     * @throws PhoenixException if an error occurs
     */
    public final ApiResponse executeRequest(final HttpRequestBase request, final OperationType operation,
        final QueryRequest apiResponse, final String request2) throws PhoenixException {
        try {
            // Uses the AUTO result format and fromGet false. DataUtils.resetQuietly runs on the
            // request whether the worker returns or throws.
            return executeWithRetry(request, operation, apiResponse, false, ResultFormat.AUTO, request2);
        }
        finally {
            DataUtils.resetQuietly(request);
        }
    }

    /**
     * Executes a web service request.
     * @param request Any HTTPRequestBase derivative.
     * @param operation OperationType for the request.
     * @param apiResponse QueryRequest describing the request, if available.
     * @param getMode streaming mode for the response
     * @param request2 location label used in logging
     * @return ApiResponse containing the result from the web service.
     * @throws PhoenixException if an error occurs
     */
    public final ApiResponse executeRequest(final HttpRequestBase request, final OperationType operation,
        final QueryRequest apiResponse, final ResultFormat getMode, final String request2) throws PhoenixException {
        try {
            // Same as the overload above, but the caller picks the response format.
            return executeWithRetry(request, operation, apiResponse, false, getMode, request2);
        }
        finally {
            DataUtils.resetQuietly(request);
        }
    }

    /**
     * Executes a web service GET request.
     * @param request GET request.
     * @param getMode streaming mode for the response
     * @param request2 location label used in logging
     * @return ApiResponse containing the result from the web service.
     * @throws PhoenixException if an error occurs
     */
    public final ApiResponse executeGet(final HttpGet request, final ResultFormat getMode, final String request2)
        throws PhoenixException {
        try {
            // Always runs as a SELECT with no QueryRequest, so no rows are parsed into a request.
            // fromGet true is handed to the BufferedResponseStream.
            return executeWithRetry(request, OperationType.SELECT, null, true, getMode, request2);
        }
        finally {
            DataUtils.resetQuietly(request);
        }
    }

    /**
     * Core worker method to execute a web service request.
     * @param request HttpRequestBase describing the request.
     * @param operation OperationType for the request.
     * @param apiResponse QueryRequest describing the request, if available.
     * @param fromGet whether the request comes from executeGet.
     * @param getMode streaming mode for the response
     * @param request2 location label used in logging
     * @return ApiResponse containing the response from the web service.
     * @throws PhoenixException if an error occurs
     */
    private final ApiResponse executeWithRetry(final HttpRequestBase request, final OperationType operation,
        final QueryRequest apiResponse, final boolean fromGet, final ResultFormat getMode, final String request2)
        throws PhoenixException {
        // Captured once before any attempt, so resetSession can tell whether another thread reset
        // the session after this call began.
        long startActivity = (this.delegate == null) ? this.connectTime : this.delegate.getLastActivityTime();
        // The request is signed and customized once here. Later attempts resend it as is, unless a
        // REAUTHENTICATE or RESET verdict signs it again.
        this.authenticator.signRequest(this, request, operation);
        beforeRequest(request, operation);
        CloseableHttpResponse httpResponse = null;
        RecordedEvent recordedEvent = null;
        final LogBuilder logBuilder = getLogger();
        final ErrorFactory errors = getErrors();
        int maxRetry;
        // LOGIN allows at most two attempts, whatever wsretrycount says.
        if (operation == OperationType.LOGIN) {
            maxRetry = 1;
        }
        else {
            maxRetry = getPropertyMap().getInteger("wsretrycount").intValue();
        }
        // The overall deadline uses the starting maxRetry. For example, wsretrycount 3 and
        // wstimeout 30 give (3 + 1) * 30 * 1000 = 120000 ms.
        final long maxRetryTime =
            (maxRetry + 1) * getPropertyMap().getInteger("wstimeout").intValue() * 1000L;
        final long deadline = System.currentTimeMillis() + maxRetryTime;
        long waitTime = 0;
        // Stays 0 until the first REAUTHENTICATE verdict, so a second one in the same call throws
        // instead of reauthenticating again.
        int jiggle = 0;
        // One stream serves all attempts. It is given to the client, to ApiResponse and to the
        // snapshot writer.
        final BufferedResponseStream gzipStream =
            new BufferedResponseStream(this, fromGet);
        request.setHeader("Accept-Encoding", "gzip,x-gzip,deflate");
        // A User-Agent the caller already set is kept; only a missing one gets the driver's
        // default.
        if (request.getFirstHeader("User-Agent") == null) {
            request.setHeader("User-Agent", "Progress Software " + super.connection.getDriverId() + " Driver");
        }
        IOException error = null;
        // maxRetry is re-read on each pass because the switch below changes it: OK and ZERO_ROWS
        // set it to 0, RETRY_ONCE sets it to 1, one backoff case caps it at 5, and a first-attempt
        // REAUTHENTICATE can raise it from 0 to 1.
        for (int retryCount = 0; (retryCount <= maxRetry); retryCount++) {
            // Cleared on each attempt, so only the last attempt's escaped IOException reaches
            // handleFailure after the loop.
            error = null;
            try {
                if (logBuilder.isLoggable(Level.FINE)) {
                    logBuilder.clear();
                    logRequest(logBuilder, operation, request);
                    logBuilder.log(Level.FINE, request2);
                }
                waitTime = 0;
                IOException requestError = null;
                final long startTime = System.currentTimeMillis();
                try {
                    // Playback replaces every other source. The counter advances once per attempt,
                    // so attempts must happen in the same order as when they were recorded.
                    if (this.debugPlaybackDir != null) {
                        final File debugFile =
                            new File(this.debugPlaybackDir,
                                "snapshot." + Integer.toHexString(0x1000 + (this.snapshotCounter++)).substring(1));
                        httpResponse = new RecordedHttpResponse(request, gzipStream, debugFile, this.debugSessionId);
                        if (this.debugSessionId == null) {
                            this.debugSessionId = ((RecordedHttpResponse) httpResponse).getRecordingId();
                        }
                    }
                    else {
                        // A missing scheme or "file" reads the file named by the scheme-specific
                        // part. "res" reads a resource with its leading slashes trimmed. Anything
                        // else goes over the network through the shared client.
                        if                          (request.getURI().getScheme() == null || request.getURI().getScheme().equals("file")) {
                            final String fileName = request.getURI().getSchemeSpecificPart();
                            httpResponse =
                                new RecordedHttpResponse(gzipStream, RecordedHttpResponse.ResponseSource.FILE, fileName);
                        }
                        else if (request.getURI().getScheme().equals("res")) {
                            String resName = request.getURI().getSchemeSpecificPart();
                            resName = DataUtils.trimLeadingChar(resName, '/');
                            httpResponse =
                                new RecordedHttpResponse(gzipStream, RecordedHttpResponse.ResponseSource.RES, resName);
                        }
                        else {
                            httpResponse = getHttpClient().execute(request, gzipStream, null);
                        }
                    }
                    // Each attempt writes one snapshot file. It holds the session id and time, the
                    // method and URI, the request headers, a blank line, the status line and
                    // response headers, another blank line, and then the body bytes from
                    // gzipStream.readBytes(-1).
                    if (this.debugRecordDir != null) {
                        // A fresh session id is made only while no snapshot has yet been written
                        // in this connection.
                        if (this.snapshotCounter == 0) {
                            this.debugSessionId = UUID.randomUUID().toString();
                        }
                        final StringBuilder snapshotHeader = new StringBuilder();
                        snapshotHeader.append(this.debugSessionId).append(' ');
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                        snapshotHeader.append(dateFormat.format(new Date(System.currentTimeMillis()))).append("\r\n");
                        final Header[] allHeaders;
                        snapshotHeader.append(request.getMethod()).append(' ');
                        snapshotHeader.append(request.getURI().toString()).append("\r\n");
                        allHeaders = request.getAllHeaders();
                        for (final Header aHeader : allHeaders) {
                            snapshotHeader.append(aHeader.getName()).append('=');
                            if (aHeader.getValue() != null) {
                                snapshotHeader.append(aHeader.getValue());
                            }
                            snapshotHeader.append("\r\n");
                        }
                        snapshotHeader.append("\r\n");
                        snapshotHeader.append(httpResponse.getStatusLine().getStatusCode()).append(' ');
                        snapshotHeader.append(httpResponse.getStatusLine().getProtocolVersion()).append(' ');
                        snapshotHeader.append(httpResponse.getStatusLine().getReasonPhrase()).append("\r\n");
                        for (final Header aHeader : httpResponse.getAllHeaders()) {
                            snapshotHeader.append(aHeader.getName()).append('=');
                            if (aHeader.getValue() != null) {
                                snapshotHeader.append(aHeader.getValue());
                            }
                            snapshotHeader.append("\r\n");
                        }
                        snapshotHeader.append("\r\n");
                        final File debugFile =
                            new File(this.debugRecordDir,
                                "snapshot." + Integer.toHexString(0x1000 + (this.snapshotCounter++)).substring(1));
                        final FileOutputStream refreshCursor = new FileOutputStream(debugFile);
                        try {
                            refreshCursor.write(DataUtils.getUtf8Bytes(snapshotHeader));
                            refreshCursor.write(gzipStream.readBytes(-1));
                        }
                        finally {
                            refreshCursor.close();
                        }
                    }
                }
                catch (final ConnectException e) {
                    requestError = e;
                }
                catch (final IOException e) {
                    requestError = e;
                    throw e;
                }
                finally {
                    // Runs on success and on failure, so every attempt is counted and timed.
                    setLength(count2() + 1);
                    waitTime = System.currentTimeMillis() - startTime;
                    // The event's range depends on the request. Multi-row requests get 0 to 1,
                    // other QueryRequests get their own range, and calls without a QueryRequest
                    // get 0, 0 with index -1.
                    if (this.recordedEvents != null) {
                        final ConnectionContext rc = getContext().getConnectionContext();
                        // Without a connection context, tag the event with the location.
                        final String connectionTag = (rc == null) ? "--" + request2 : rc.getSessionTag();
                        if (apiResponse != null) {
                            if (apiResponse.getSpec().isMultiRow()) {
                                recordedEvent =
                                    new RecordedEvent(
                                        connectionTag, request, httpResponse, waitTime, 0, 1, apiResponse.getRequestIndex());
                            }
                            else {
                                recordedEvent =
                                    new RecordedEvent(
                                        connectionTag,
                                        request,
                                        httpResponse,
                                        waitTime,
                                        apiResponse.getRange().getStart(),
                                        apiResponse.getRange().getEnd(),
                                        apiResponse.getRequestIndex());
                            }
                        }
                        else {
                            recordedEvent =
                                new RecordedEvent(connectionTag, request, httpResponse, waitTime, 0, 0, -1);
                        }
                        if (requestError != null) {
                            recordedEvent.setError(requestError);
                        }
                        // getEvents hands this same list out, so appends are made under its lock.
                        synchronized (this.recordedEvents) {
                            this.recordedEvents.add(recordedEvent);
                        }
                    }
                }
                if (logBuilder.isLoggable(Level.FINE)) {
                    logBuilder.clear();
                    logResponse(logBuilder, operation, httpResponse, requestError);
                    logBuilder.log(Level.FINE, request2);
                }
                // An attempt counts as a success when no ConnectException was caught, whatever
                // status the service returned.
                setFlag(requestError == null);
                RouteRule restAction = null;
                ApiResponse response = null;
                try {
                    // An ApiResponse is built only when an HTTP response exists. A
                    // ConnectException while building it is ignored, leaving response null for the
                    // route lookup.
                    if (httpResponse != null) {
                        final BufferedResponseStream responseStream =
                            gzipStream;
                        response =
                            new ApiResponse(this, request, httpResponse, responseStream, waitTime, getMode);
                        if (recordedEvent != null) {
                            recordedEvent.setFormat(response.getFormat());
                            recordedEvent.setContentLength(response.getContentLength());
                        }
                    }
                }
                catch (final ConnectException e) {
                }
                catch (final IOException e) {
                    // Other I/O errors while mapping the response are logged by handleFailure,
                    // which throws for an IOException. The socket error after it is thrown only if
                    // handleFailure returns.
                    handleFailure(request.getURI().toString(), e, waitTime);
                    throw getErrors().fromSocketException(e, "I/O Error in mapping response",
                        "[uri=" + request.getURI().toString() + ']', false);
                }
                // The QueryRequest is given the response before any body parsing, and even when
                // the verdict below is a retry.
                if ((apiResponse != null) && (response != null)) {
                    apiResponse.setResponse(response);
                }
                // Rules come from the current descriptor's metadata actions first, and from the
                // driver-wide route table when there are none.
                HashMap routeOptions = null;
                if (getCurrentDescriptor() != null) {
                    AbstractResultMetaData md = (AbstractResultMetaData) getCurrentDescriptor().getNativeMetaData();
                    if (md != null) {
                        routeOptions = md.getActions();
                    }
                }
                if (routeOptions == null) {
                    routeOptions = super.connection.getRouteTable();
                }
                // findRoute chooses the rule from the operation and the response, which may be
                // null after a ConnectException. The status it carries decides what happens next.
                restAction =
                    super.connection.findRoute(routeOptions, operation, response);
                boolean retry = false;
                long wait = -1;
                ResultStatus nextStatus = restAction.getResultStatus();
                // A REAUTHENTICATE verdict on LOGIN becomes FAIL, which is not a listed case, so
                // the default branch throws.
                if ((operation == OperationType.LOGIN) && (nextStatus == ResultStatus.REAUTHENTICATE)) {
                    nextStatus = ResultStatus.FAIL;
                }
                // GOODBYE always takes the OK branch. Row handling still checks the rule's own
                // status, so a GOODBYE whose rule says FAIL returns with 0 rows and its body
                // unparsed.
                if (operation == OperationType.GOODBYE) {
                    // Ignore all other status information in the course of a goodbye
                    nextStatus = ResultStatus.OK;
                }
                switch (nextStatus) {
                // With retry left false, control falls through to row handling and returns.
                case OK: {
                    maxRetry = 0;
                }
                break;
                case ZERO_ROWS:
                    // Assumes an ApiResponse exists. The response is marked discarded, and rows
                    // stay 0 because the rule's status is not OK.
                    response.markDiscarded();
                    maxRetry = 0;
                    break;
                case RETRY_ONCE: {
                    // Only the first attempt gets this one retry, waiting for the response's retry
                    // delay, or 1 ms when there is no response. A RETRY_ONCE verdict on any later
                    // attempt throws the mapped error.
                    if (retryCount == 0) {
                        maxRetry = 1;
                        retry = true;
                        wait = (response == null) ? 1 : response.getRetryDelay();
                    }
                    else {
                        throw mapError(operation, restAction, response,
                            null, request, request2, (apiResponse != null) && apiResponse.getSpec().isMultiRow());
                    }
                }
                break;
                case RETRY_FIXED: {
                    retry = true;
                    // Waits 1000 ms without a descriptor or native metadata, and otherwise waits
                    // the value the metadata's getTypeName returns.
                    wait = (getCurrentDescriptor() == null) ? 1000L
                        : (getCurrentDescriptor().getNativeMetaData() == null) ? 1000
                            : ((AbstractResultMetaData) getCurrentDescriptor().getNativeMetaData()).getTypeName();
                }
                break;
                case RETRY_GOOGLE:
                    retry = true;
                    // An exponential wait with jitter: 1000 * (2^retryCount + a random value in
                    // [0, 1)) ms, so retryCount 2 waits between 4000 and 5000 ms. This case also
                    // caps maxRetry at 5.
                    wait = (long) (1000 * (Math.pow(2, retryCount) + Math.random()));
                    if (maxRetry > 5) {
                        maxRetry = 5;
                    }
                    break;
                case RETRY_AWS:
                    retry = true;
                    // Exponential with no jitter: 100 * 2^retryCount ms, so retryCount 3 waits 800
                    // ms. At retryCount 12 the 409600 ms wait is capped to 300000.
                    wait = (long) (100 * Math.pow(2, retryCount));
                    if (wait > 300000L) {
                        wait = 300000L;
                    }
                    break;
                case RETRY_AFTER:
                    retry = true;
                    // Waits the delay the response asks for, or 1 ms when there is no response.
                    wait = (response == null) ? 1 : response.getRetryDelay();
                    break;
                case REAUTHENTICATE:
                    // Reauthentication is allowed once per call: the second REAUTHENTICATE verdict
                    // throws.
                    if (jiggle != 0) {
                        throw mapError(operation, restAction, response,
                            null, request, request2, (apiResponse != null) && apiResponse.getSpec().isMultiRow());
                    }
                    jiggle = 1;
                    // resetSession reauthenticates only if no other thread has already refreshed
                    // the session since startActivity.
                    resetSession(startActivity, true);
                    if (operation == OperationType.LOGIN) {
                        retry = false;
                    }
                    else {
                        // The request is signed and customized again, since the old credentials
                        // may no longer be valid.
                        this.authenticator.signRequest(this, request, operation);
                        beforeRequest(request, operation);
                        retry = true;
                        // This keeps a retry possible when wsretrycount is 0. Without it, the loop
                        // would end after the reauthentication with no attempt to use it.
                        if ((retryCount == 0) && (maxRetry == 0)) {
                            maxRetry = 1;
                        }
                    }
                    break;
                case RESET:
                    // A full reconnect through prepareConnection instead of finishConnection.
                    // Unlike REAUTHENTICATE, it is not limited to once per call.
                    resetSession(startActivity, false);
                    if (operation == OperationType.LOGIN) {
                        retry = false;
                    }
                    else {
                        this.authenticator.signRequest(this, request, operation);
                        beforeRequest(request, operation);
                        retry = true;
                    }
                    break;
                default: {
                    // Every status not listed above throws the error built by mapError.
                    throw mapError(operation, restAction, response,
                        null, request, request2, (apiResponse != null) && apiResponse.getSpec().isMultiRow());
                }
                }
                // The deadline is checked before sleeping: past it, the call fails at once.
                // Otherwise the wait is shortened to the time left, so a 2000 ms wait with 500 ms
                // remaining sleeps 500 ms.
                if (retry) {
                    // If we exceed the maximum retry time, fail without waiting.
                    if (System.currentTimeMillis() > deadline) {
                        throw errors.fromExceptionText(null,
                            "No valid response after maximum retries and maximum wait time have been exceeded.");
                    }
                    // Cap the wait so we never sleep past the maximum retry time.
                    if (wait > 0) {
                        final long now = System.currentTimeMillis();
                        if ((now + wait) > deadline) {
                            wait = Math.max(0, deadline - now);
                        }
                    }
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        }
                        catch (final InterruptedException igored) {
                            // The interrupt flag is restored so that isCancelled and callers can
                            // see it, and the loop still goes on to the next attempt.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // continue still runs the finally block below, so the authenticator sees the
                    // response and it is closed before the next attempt.
                    continue;
                }
                if (recordedEvent != null) {
                    recordedEvent.setRowCount(1);
                }
                int rows = 0;
                // rows is 1 for an OK rule with no QueryRequest, or with a QueryRequest that
                // expects no results. Otherwise it is the number of rows the QueryRequest holds
                // after its body is parsed.
                if (restAction.getResultStatus() == ResultStatus.OK) {
                    rows = 1;
                    if ((apiResponse != null) && !apiResponse.isNoResults()) {
                        int size = 0;
                        // The TEXT, XML, JSON and CSV branches cast this to ZephyrConnection, so
                        // they need a connection of that type. CSV is parsed without the raw HTTP
                        // response.
                        switch (response.getFormat()) {
                        case TEXT:
                            size = ResponseProcessor.processBodyWithResponse(
                                (ZephyrConnection) this, apiResponse, response, httpResponse);
                            break;
                        case XML:
                        case JSON: {
                            size = ResponseProcessor.processBodyWithResponse(
                                (ZephyrConnection) this, apiResponse, response, httpResponse);
                            // When the owning statement names a result path, the text at that path
                            // in the JSON is reduced to its digits and stored on the request with
                            // setParsed.
                            final String label =
                                apiResponse.getSpec().getOwnerStatement().getResultPath();
                            if (label != null) {
                                final String extra = DataUtils.getTextValue(response.getJson(), label);
                                if (extra != null) {
                                    final Integer digits = DataUtils.parseDigits(extra);
                                    apiResponse.setParsed(digits);
                                }
                            }
                        }
                        break;
                        case CSV:
                            size = ResponseProcessor.processBody(
                                (ZephyrConnection) this, apiResponse, response);
                            break;
                        // Both of these cases, nothing to do.
                        // If there were status errors, we would have exited earlier.
                        case MAP:
                        case EMPTY:
                            break;
                        default:
                            // An unhandled format rethrows the response's own error when there is
                            // one. Otherwise a RuntimeException names the format.
                            if (response.getError() != null) {
                                throw response.getError();
                            }
                            throw new RuntimeException(
                                response.getFormat() + " responses not handled at this time");
                        }
                        // The parser's size is recorded as the row count, but rows is taken from
                        // the actual row list.
                        apiResponse.setRowCount(size);
                        rows = apiResponse.getRows().size();
                    }
                }
                if (recordedEvent != null) {
                    recordedEvent.setRowCount(rows);
                }
                // Only SELECT adds to the running total. For example, a total of 10 plus 5 rows
                // gives 15.
                if ((rows > 0) && (operation == OperationType.SELECT)) {
                    setMark(getTimestamp2() + rows);
                }
                return response;
            }
            catch (final IOException e) {
                // Connection and I/O failures are retried.
                error = e;
            }
            finally {
                // Runs for every attempt, including ones that throw a PhoenixException. The
                // authenticator may get a null response. afterResponse is skipped only when an
                // IOException escaped, and the response is always closed.
                this.authenticator.processResponse(this, httpResponse, operation);
                if (error == null) {
                    afterResponse(httpResponse, operation);
                }
                DataUtils.closeQuietly(httpResponse);
            }
        }
        // When the loop ends on an IOException, handleFailure turns it into an exception. When the
        // retries ran out on retry verdicts, the generic error below is thrown instead.
        if (error != null) {
            handleFailure(request.getURI().toString(), error, waitTime);
        }
        throw errors.fromExceptionText(null, "No valid response after maximum retries has been exceeded.");
    }

    /**
     * Reset session.
     *
     * @param resetTime the reset time
     * @param reauthenticate the reauthenticate
     */
    // We do the reconnect/reauth here, but have to allow for race conditions with another thread
    // having done the work already.
    private final synchronized void resetSession(final long resetTime, final boolean reauthenticate) {
        // The reset runs under the instance lock. It does its work only if the time the caller
        // captured still matches, so threads that queued behind the first reset skip it.
        if (this.delegate == null) {
            if (resetTime == this.connectTime) {
                if (reauthenticate) {
                    // Reauthenticate without a delegate: finish the authentication and reopen.
                    // Otherwise do a full login.
                    getProperties();
                }
                else {
                    login();
                }
                // Recording the time of the reset makes waiters holding the older connectTime skip
                // it.
                this.connectTime = System.currentTimeMillis();
            }
            // else the other thread already did the work for us.
        }
        else {
            // With a session attached, the delegate's last activity time is the marker.
            // connectTime takes the value updateLastActivity returns.
            if (resetTime == this.delegate.getLastActivityTime()) {
                if (reauthenticate) {
                    this.authenticator.finishConnection(this);
                }
                else {
                    this.authenticator.prepareConnection(this);
                }
                this.delegate.open(this);
                this.connectTime = this.delegate.updateLastActivity();
            }
            // else the other thread already did the work for us.
        }

    }

    /**
     * Map request/response errors.
     *
     * @param restOperation the rest operation
     * @param action the action
     * @param innerResponse the inner response
     * @param exception the I/O exception, if any
     * @param request the request
     * @param location the location
     * @param isRequestStructured the is request structured
     * @return the phoenix exception
     */
    private final PhoenixException mapError(
        final OperationType restOperation,
        final RouteRule action,
        final ApiResponse innerResponse,
        final IOException exception,
        final HttpRequestBase request,
        final String location,
        final boolean isRequestStructured) {
        final PhoenixException phoenixError;
        // With no response, the error is built from the I/O exception and the rule's message.
        // Otherwise it comes from the HTTP status.
        if (innerResponse == null) {
            phoenixError = mapIoError(restOperation, action, exception, request, location, isRequestStructured);
        }
        else {
            phoenixError = mapResponseError(restOperation, action, innerResponse, request, location, isRequestStructured);
        }
        if (phoenixError != null) {
            final LogBuilder logBuilder = getLogger();
            // The error is logged at CONFIG. When there is no response, the status field reads
            // "ConnectException" in place of a code.
            if (logBuilder.isLoggable(Level.CONFIG)) {
                logBuilder.clear();
                logBuilder.addField("operation", restOperation.toString());
                logBuilder.addField("action", action.toString());
                logBuilder.addField("method", request.getMethod());
                logBuilder.addField("uri", request.getURI().toString());
                logBuilder.addBooleanField("identity", isRequestStructured);
                if (innerResponse == null) {
                    logBuilder.addField("status", "ConnectException");
                }
                else {
                    logBuilder.addLongField("status", innerResponse.getStatusCode());
                }
                if (location != null) {
                    logBuilder.addField("location", location);
                }
                logBuilder.addField("exception", phoenixError.getMessage());
                logBuilder.log(Level.CONFIG, "doREST");
            }
        }
        return phoenixError;
    }

    /**
     * Log a request.
     *
     * @param logBuilder the log builder
     * @param restOperation the rest operation
     * @param request the request
     */
    private final void logRequest(
        final LogBuilder logBuilder,
        final OperationType restOperation,
        final HttpRequestBase request) {
        logBuilder.addField("Operation", restOperation.toString());
        // The field is named after the HTTP method, with the full URI as its value.
        logBuilder.addField(request.getMethod(), request.getURI().toString());
        logHeaders(logBuilder, request.getAllHeaders());
    }

    /**
     * Log a response.
     *
     * @param logBuilder the log builder
     * @param restOperation the rest operation
     * @param response the response
     * @param exception the exception
     */
    private final void logResponse(
        final LogBuilder logBuilder,
        final OperationType restOperation,
        final HttpResponse response,
        final Exception exception) {
        logBuilder.addField("Operation", restOperation.toString());
        // With no response, only a non-null exception is logged, by class name and message.
        if (response == null) {
            if (exception != null) {
                logBuilder.addField(exception.getClass().getName(), exception.getMessage());
            }
        }
        else {
            final StatusLine status = response.getStatusLine();
            logBuilder.openGroup("StatusLine");
            logBuilder.addLongField("status", status.getStatusCode());
            logBuilder.addField("reason", status.getReasonPhrase());
            logBuilder.addField("protocol", status.getProtocolVersion());
            logBuilder.closeGroup();
            logHeaders(logBuilder, response.getAllHeaders());
        }
    }

    /**
     * Log headers.
     *
     * @param logBuilder the log builder
     * @param headers the headers
     */
    private final void logHeaders(final LogBuilder logBuilder, final Header[] headers) {
        // No empty Headers group is written when there are no headers.
        if (headers.length == 0) {
            return;
        }
        logBuilder.openGroup("Headers");
        for (final Header header : headers) {
            // WE DO NOT LOG AUTHORIZATION HEADERS!
            if (!header.getName().toLowerCase().equals("authorization")) {
                logBuilder.addField(header.getName(), (header.getValue() == null) ? "<null>" : header.getValue());
            }
        }
        logBuilder.closeGroup();
    }

    /**
     * Handle failure.
     *
     * @param uri the uri
     * @param exception the exception
     * @param responseTimeMillis time of response
     * @throws PhoenixException if an error occurs
     */
    public void handleFailure(
        final String uri, final Exception exception, final long responseTimeMillis) throws PhoenixException {
        String message = "";
        if (exception != null) {
            // The full stack trace goes into the message, not just the exception text.
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            exception.printStackTrace(printWriter);
            printWriter.flush();
            message = "[exception=" + writer.toString() + "]";
        }
        // CONFIG is used when there is an exception and FINE when there is none. A null exception
        // is only logged, and the method returns without throwing.
        final Level logLevel = (exception == null) ? Level.FINE : Level.CONFIG;
        if (getLogger().isLoggable(logLevel)) {
            getLogger().logMessage(
                logLevel, "doREST", "[uri=" + uri + "]" + message + "[duration=" + responseTimeMillis + "ms]");
        }
        // This check must come before the IOException branch, because Jackson's parse and mapping
        // exceptions are IOException subclasses.
        if (exception instanceof JsonMappingException ||
            exception instanceof JsonParseException ||
            exception instanceof IllegalStateException) {
            throw getErrors().fromExceptionText(exception, uri);
        }
        if (exception instanceof IOException) {
            throw getErrors().fromSocketException((IOException) exception, null, "[uri=" + uri + ']', false);
        }
        if (exception != null) {
            throw ErrorFactory.fromGeneralException(exception);
        }
    }

    /**
     * Convert error response.
     * @param operation what is being done
     * @param action the action
     * @param response what came back from the service
     * @param request the request
     * @param location the location
     * @param isRequestStructured the is request structured
     * @return the phoenix exception
     */
    public PhoenixException mapResponseError(
        final OperationType operation,
        final RouteRule action,
        final ApiResponse response,
        final HttpRequestBase request,
        final String location,
        final boolean isRequestStructured) {
        // The route rule turns the response into a message, and the ErrorFactory maps the HTTP
        // status along with it. Subclasses may override this.
        final String explanation = action.buildMessage(response);
        return getErrors().fromHttpStatus(response, explanation);
    }

    private final PhoenixException mapIoError(
        final OperationType operation,
        final RouteRule action,
        final IOException ex,
        final HttpRequestBase request,
        final String location,
        final boolean isRequestStructured) {
        // The rule's message is built with no response, because there is none to describe.
        return ErrorFactory.fromIoExceptionWithText(ex, action.buildMessage(null));
    }

    /**
     * Customize request.
     * @param httpRequest the request
     * @param operation what is being done
     * @throws PhoenixException if an error occurs
     */
    public void beforeRequest(final HttpRequestBase httpRequest, final OperationType operation)
        throws PhoenixException {
    }

    /**
     * After response.
     * @param response the response
     * @param operation what is being done
     */
    public void afterResponse(final CloseableHttpResponse response, final OperationType operation) {
    }

    public RequestStatistics isValid() {
        // Returns the attached session delegate, which is null before login attaches one or when
        // there is no root model.
        return this.delegate;
    }

    /**
     * Get authentication handler.
     * @return AuthHandler
     */
    public AuthHandler getAuthenticator() {
        return this.authenticator;
    }

    @SuppressWarnings("javadoc")
    public String resolveProperties(final String[] request) {
        // The current descriptor's native metadata, or null when there is no descriptor, is passed
        // along so that values can be resolved against it.
        AbstractResultMetaData md = (getCurrentDescriptor() == null)
            ? null : (AbstractResultMetaData) getCurrentDescriptor().getNativeMetaData();
        return getPropertyMap().resolveValues(request, md);
    }

    @SuppressWarnings("javadoc")
    public String resolveProperty(final String uri) {
        // Same fallback as resolveProperties, but a single value is formatted instead.
        AbstractResultMetaData md = (getCurrentDescriptor() == null)
            ? null : (AbstractResultMetaData) getCurrentDescriptor().getNativeMetaData();
        return getPropertyMap().formatValue(uri, md);
    }

    public FunctionResolver getDescriptor() {
        // No function resolver by default.
        return null;
    }
}
