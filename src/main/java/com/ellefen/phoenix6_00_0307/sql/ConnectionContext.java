package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.core.Session;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.OptionStringParser;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.navigator.OpenResult;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistedProperties;
import com.ellefen.phoenix6_00_0307.sql.reference.QualifiedSchema;
import com.ellefen.phoenix6_00_0307.sql.result.ResultError;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * A session of the engine: one client connection to a database (ConnectionUrl) and its schema
 * map (MetaDatabase), with its settings, open results, prepared statements and the statements
 * deferred by an emulated transaction.
 *
 * <h3>Life</h3>
 * allocate answers a CONNECT request: it opens the database if no session has it open yet,
 * opens the schema map for the session (MetaDatabase.open, which logs in through the adapter),
 * registers the session in ContextRegistry and answers with CONNECT_ACK, whose handle and key
 * find the session again. Every later request goes to execute, which runs it with the session
 * bound to the thread (current()) and answers with a response message; an exception becomes an
 * ERROR response. DISPOSE_STATE ends the session. The request and response kinds are listed in
 * ResultMessage. Direct mode (api.core.Session's DriverSession) passes the message objects in
 * process; sql.server.Server and JniCommunicator read and write them as frames and call the same
 * two methods.
 *
 * <h3>Statements</h3>
 * EXECUTE_DIRECT and EXECUTE reach executeStatement, the engine's one entry point for SQL text.
 * It hands the text and its parameters to the StatementExecutor (found with ServiceLoader), under
 * the session's statement call limit (callLimiter). The executor answers with
 * ResultMessage.newUpdateCount(count), or with ResultMessage.newRowSet(names, types, rows) for a
 * result with rows: names are the column labels, types one sql.types type per column
 * (ColumnTypeImpl subclasses, e.g. CollatedCharType, DecimalType, DateTimeType, BooleanType,
 * SimpleType; the type's sqlType is the java.sql.Types code the JDBC side reports), and rows a
 * RowIterator that yields one Object[] per row, one value per column in the type's value class
 * (String, Integer, Long, Double, BigDecimal, Boolean, BinaryBuffer, TimeValueImpl,
 * TimestampValueImpl) or null. The session keeps such a result open under a new result id
 * (OpenResult) and answers with DATA: the result id and a RowSetBuffer with the columns and the
 * first page of up to fetch-size rows (at most max-rows rows in all).
 *
 * <h3>The JDBC side</h3>
 * A statement sends its request with Session.execute (or through CoreConnection.getSession()).
 * For DATA it reads getResultId() and getRowSet(), or takes getPayload(), a ResultNavigator over
 * the rows: next()/getRow() page through the result with Session.fetchRows (NAVIGATE NEXT),
 * absolute()/last() position it with Session.openNavigator (NAVIGATE ABSOLUTE/LAST, scrollable
 * results only), and close() sends CLOSE_RESULT (Session.closeStatement). A result is kept until
 * it is closed or the session ends. For UPDATE_COUNT it reads getUpdateCount().
 *
 * <h3>Transactions</h3>
 * The session option read-only (Session.setReadOnly) tells whether no emulated transaction is
 * open; it is not the connection's read-only property, which arrives as cloudreadonly (see
 * isReadOnlyConnection). Auto-commit and read-only are on when a session starts. While
 * auto-commit is off and read-only is off (the BatchEmulated transaction mode begins a
 * transaction with setReadOnly(false)), isDeferring() is true: the executor then passes DML to
 * defer instead of running it, and commit runs the deferred statements in order; the errors of
 * those that fail come back as one error with an error per statement (EngineBatchException on
 * the JDBC side). Rollback drops them. With nothing deferred, commit and rollback do nothing.
 */
public class ConnectionContext implements SessionInfo
{
    private static final ThreadLocal<ConnectionContext> currentContext = new ThreadLocal<ConnectionContext>();
    private static final HashSet<String> configuredLogFiles = new HashSet<String>();
    private static StatementExecutor executor;

    /**
     * Set by ContextRegistry.
     */
    int handle;
    long contextKey;

    /**
     * The database of the session.
     */
    public final ConnectionUrl session;

    public final Logger logger;

    /**
     * The statement call limit of the running operation.
     */
    public final CallLimiter callLimiter;

    /**
     * The tables of the statement that is running, by slot: a column of the current row reads
     * runtime.slots[slot].getValue(index).
     */
    public final Runtime runtime = new Runtime();

    public static final class Runtime
    {
        public TableRange[] slots = new TableRange[0];
    }

    private final LogBuilder logBuilder;
    private final PersistedProperties properties;
    private final GregorianCalendar calendar;
    private final String serverName;
    private final int callLimit, callLimitBehavior;
    private ExecutionContext executionContext;
    private final IdentityHashMap<AbstractStatement, Boolean> statements = new IdentityHashMap<AbstractStatement, Boolean>();
    private final HashMap<Long, OpenResult> results = new HashMap<Long, OpenResult>();
    private final HashMap<Long, String> prepared = new HashMap<Long, String>();
    private final ArrayList<Object[]> deferred = new ArrayList<Object[]>();
    private final ArrayList<EngineException> warnings = new ArrayList<EngineException>();
    private long lastResultId, lastStatementId;
    private boolean autoCommit = true;
    private boolean readOnly = true;
    private boolean closed;

    private ConnectionContext(ConnectionUrl session, PersistedProperties properties, ResultMessage request)
    {
        this.session = session;
        this.properties = properties;
        this.serverName = getServerName(session.getPath());
        this.logger = Logger.getLogger("datadirect.cloud.session." + serverName);
        this.logBuilder = new LogBuilder(logger);
        this.callLimit = request.getCallLimit();
        this.callLimitBehavior = request.getCallLimitBehavior();
        this.callLimiter = new CallLimiter();
        this.calendar = new GregorianCalendar(timeZone(properties.getProperty(Session.CLIENT_TIMEZONE_PROPERTY),
                request.getZoneSeconds()));
    }

    /**
     * Answers a CONNECT request with CONNECT_ACK, or with ERROR when the session cannot be
     * opened. The request's versions are set to the engine's. errors parses the request's
     * properties; log records the outcome.
     */
    public static ResultMessage allocate(LogBuilder log, ErrorFactory errors, ResultMessage request)
    {
        long start = System.currentTimeMillis();
        request.setVersions(ResultMessage.MAJOR_VERSION, ResultMessage.MINOR_VERSION);
        ConnectionUrl url = null;
        ConnectionContext context = null;
        try
        {
            Properties values = OptionStringParser.parseProperties(request.getPropertyString(), errors);
            String id = request.getConnectString();
            if (id != null && id.length() > 0)
                values.setProperty(Session.CONNECTION_STRING_PROPERTY, id);
            if (request.getDatabase() != null)
                values.setProperty("database", request.getDatabase());
            PersistedProperties properties = new PersistedProperties(values);
            url = ConnectionUrl.open(properties);
            context = new ConnectionContext(url, properties, request);
            ResultMessage ack = context.open();
            if (log.isFine())
                log.clear().addResult(true, start).addField("session", context.getSessionTag()).log(Level.FINE, "ConnectionContext.allocate");
            return ack;
        }
        catch (Throwable t)
        {
            if (context != null)
                context.close();
            else if (url != null)
                url.release();
            if (log.isConfig())
            {
                log.clear().addResult(false, start);
                log.logThrown(Level.CONFIG, "ConnectionContext.allocate", t);
            }
            return ResultMessage.fromThrowable(t);
        }
    }

    private ResultMessage open()
    {
        ConnectionContext previous = bind();
        try
        {
            MetaDatabase database = session.getMetaDatabase();
            String schema;
            synchronized (database)
            {
                executionContext = database.open(properties, session);
                executionContext.setConnectionContext(this);
                callLimiter.bind(executionContext.getState());
                String user = properties.getProperty(Session.USER_PROPERTY);
                schema = database.getSchemaName(user == null ? "" : user);
            }
            if (session.schemaSelector.current() == null)
                session.schemaSelector.select(new QualifiedSchema(schema, null));
            ContextRegistry.register(this);
            collectWarnings();
            ResultMessage ack = ResultMessage.newAllocation(handle, contextKey, "", schema, autoCommit);
            ack.warnings = takeWarnings();
            return ack;
        }
        finally
        {
            restore(previous);
        }
    }

    /**
     * Runs a request of the session and answers it; see ResultMessage for the kinds. The
     * request's fetchFlag is copied into the response.
     */
    public synchronized ResultMessage execute(ResultMessage request)
    {
        ConnectionContext previous = bind();
        ResultMessage response;
        try
        {
            if (closed)
                throw SqlErrors.createError(1303);
            response = dispatch(request);
            collectWarnings();
            response.warnings = takeWarnings();
        }
        catch (Throwable t)
        {
            if (logBuilder.isConfig())
            {
                logBuilder.setText(ResultMessage.requestTypeName(request.getType()));
                logBuilder.logThrown(Level.CONFIG, "ConnectionContext.execute", t);
            }
            response = ResultMessage.fromThrowable(t);
        }
        finally
        {
            restore(previous);
        }
        response.fetchFlag = request.fetchFlag;
        return response;
    }

    private ResultMessage dispatch(ResultMessage request)
    {
        switch (request.getType())
        {
        case ResultMessage.SET_OPTION:
            setOption(request.getParameters());
            return ResultMessage.newResponse(ResultMessage.OK);
        case ResultMessage.TRANSACTION:
            transaction(request.transactionType);
            return ResultMessage.newResponse(ResultMessage.OK);
        case ResultMessage.NAVIGATE:
            return navigate(request.getLong(0), request.getInt(1), request.getInt(2), request.rowSetRef.get());
        case ResultMessage.CLOSE_RESULT:
            closeResult(request.getLong(0));
            return ResultMessage.newResponse(ResultMessage.OK);
        case ResultMessage.PREPARE:
            return prepare(request.getString(0));
        case ResultMessage.EXECUTE_DIRECT:
            return executeStatement(request.getString(0), request.getParameters(), request.getInt(1),
                    request.getInt(2), request.getInt(3) != 0);
        case ResultMessage.EXECUTE:
        {
            String sql = prepared.get(Long.valueOf(request.getLong(0)));
            if (sql == null)
                throw SqlErrors.createErrorWithArg(1307, Long.valueOf(request.getLong(0)));
            return executeStatement(sql, request.getParameters(), request.getInt(1), request.getInt(2),
                    request.getInt(3) != 0);
        }
        case ResultMessage.CLOSE_STATEMENT:
            prepared.remove(Long.valueOf(request.getLong(0)));
            return ResultMessage.newResponse(ResultMessage.OK);
        case ResultMessage.DISPOSE_STATE:
            close();
            return ResultMessage.newResponse(ResultMessage.OK);
        default:
            throw SqlErrors.createErrorWithArg(1302, ResultMessage.requestTypeName(request.getType()));
        }
    }

    /**
     * Runs one SQL statement with its parameters (one engine value per '?' marker) through the
     * StatementExecutor and answers with its UPDATE_COUNT, or with DATA holding the first page
     * of a result kept open for paging: at most fetchSize rows per page (0: the engine's page
     * size), maxRows rows in all (0: no limit), every row kept for positioning when scrollable.
     */
    public ResultMessage executeStatement(String sql, Object[] parameters, int maxRows, int fetchSize, boolean scrollable)
    {
        Object permit = callLimiter.acquire(callLimit, callLimitBehavior);
        try
        {
            ResultMessage result = runStatement(sql, parameters);
            RowIterator rows = result.takeRows();
            if (rows == null)
                return result;
            RowSetBuffer columns = result.getRowSet();
            OpenResult open = new OpenResult(columns.getColumnNames(), columns.getColumnTypes(), rows, fetchSize,
                    maxRows, scrollable);
            Long id = Long.valueOf(++lastResultId);
            results.put(id, open);
            RowSetBuffer page = new RowSetBuffer();
            try
            {
                open.page(ResultNavigator.NEXT, 0, page);
            }
            catch (RuntimeException e)
            {
                results.remove(id);
                open.close();
                throw e;
            }
            open.limitState = callLimiter.save();
            return ResultMessage.newPage(id.longValue(), page);
        }
        finally
        {
            callLimiter.release(permit);
        }
    }

    private ResultMessage runStatement(String sql, Object[] parameters)
    {
        return getExecutor().execute(this, sql, parameters == null ? new Object[0] : parameters);
    }

    private ResultMessage navigate(long resultId, int type, int param, RowSetBuffer into)
    {
        OpenResult result = results.get(Long.valueOf(resultId));
        if (result == null)
            throw SqlErrors.createErrorWithArg(1306, Long.valueOf(resultId));
        RowSetBuffer page = (into == null) ? new RowSetBuffer() : into;
        Object permit = callLimiter.resume(result.limitState);
        try
        {
            result.page(type, param, page);
            result.limitState = callLimiter.save();
        }
        finally
        {
            callLimiter.release(permit);
        }
        return ResultMessage.newPage(resultId, page);
    }

    private void closeResult(long resultId)
    {
        OpenResult result = results.remove(Long.valueOf(resultId));
        if (result != null)
            result.close();
    }

    /**
     * Keeps the statement under a new statement id; PREPARE_ACK carries the id and the number of
     * '?' parameter markers.
     */
    private ResultMessage prepare(String sql)
    {
        long id = ++lastStatementId;
        prepared.put(Long.valueOf(id), sql);
        ResultMessage ack = ResultMessage.newResponse(ResultMessage.PREPARE_ACK);
        ack.putLong(id);
        ack.putInt(countMarkers(sql));
        return ack;
    }

    /**
     * '?' characters outside quoted strings, quoted identifiers and comments.
     */
    static int countMarkers(String sql)
    {
        int count = 0;
        int length = sql.length();
        for (int i = 0; i < length; i++)
        {
            char c = sql.charAt(i);
            if (c == '?')
            {
                count++;
            }
            else if (c == '\'' || c == '"')
            {
                // a doubled quote inside the literal closes and reopens it, which comes out the same
                int end = sql.indexOf(c, i + 1);
                i = (end < 0) ? length : end;
            }
            else if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-')
            {
                int end = sql.indexOf('\n', i);
                i = (end < 0) ? length : end;
            }
            else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*')
            {
                int end = sql.indexOf("*/", i + 2);
                i = (end < 0) ? length : end + 1;
            }
        }
        return count;
    }

    private void setOption(Object[] parameters)
    {
        int kind = ((Number) parameters[0]).intValue();
        switch (kind)
        {
        case Session.OPTION_READ_ONLY:
            readOnly = Boolean.TRUE.equals(parameters[1]);
            break;
        case Session.OPTION_AUTO_COMMIT:
        {
            boolean on = Boolean.TRUE.equals(parameters[2]);
            // turning auto-commit on commits the transaction
            if (on && !autoCommit)
                commit();
            autoCommit = on;
            break;
        }
        default:
            throw SqlErrors.createErrorWithArg(1309, "SET_OPTION " + kind);
        }
    }

    private void transaction(int type)
    {
        switch (type)
        {
        case Session.TRANSACTION_COMMIT:
            commit();
            break;
        case Session.TRANSACTION_ROLLBACK:
            deferred.clear();
            break;
        case 12:
            readOnly = false;
            break;
        default:
            throw SqlErrors.createErrorWithArg(1309, "TRANSACTION " + type);
        }
    }

    /**
     * True while DML is to be deferred to the commit; see the class comment.
     */
    public boolean isDeferring()
    {
        return !readOnly && !autoCommit;
    }

    /**
     * Queues a statement to run when the transaction is committed.
     */
    public void defer(String sql, Object[] parameters)
    {
        deferred.add(new Object[] { sql, parameters });
    }

    /**
     * Runs the deferred statements in order, each even when one before it failed. The failures
     * are raised together as error 1308 with one error per failed statement.
     */
    private void commit()
    {
        if (deferred.isEmpty())
            return;
        Object[][] list = deferred.toArray(new Object[deferred.size()][]);
        deferred.clear();
        ArrayList<EngineException> failures = new ArrayList<EngineException>();
        boolean wasReadOnly = readOnly;
        // run them now instead of deferring them again
        readOnly = true;
        try
        {
            for (Object[] statement : list)
            {
                Object permit = callLimiter.acquire(callLimit, callLimitBehavior);
                try
                {
                    RowIterator rows = runStatement((String) statement[0], (Object[]) statement[1]).takeRows();
                    if (rows != null)
                        rows.close();
                }
                catch (Throwable t)
                {
                    failures.add(ResultError.of(t).toException());
                }
                finally
                {
                    callLimiter.release(permit);
                }
            }
        }
        finally
        {
            readOnly = wasReadOnly;
        }
        if (!failures.isEmpty())
        {
            SqlException summary = SqlErrors.createErrorWithArg(1308, failures.size() + " of " + list.length);
            throw new EngineBatchException(null, summary.getSqlState() + " " + summary.getMessage(),
                    summary.getErrorCode(), failures.toArray(new EngineException[failures.size()]));
        }
    }

    /**
     * Ends the session: open results are closed, deferred statements dropped, the service
     * connections the session used stopped, and the database released.
     */
    private void close()
    {
        if (closed)
            return;
        closed = true;
        for (OpenResult result : results.values())
        {
            try
            {
                result.close();
            }
            catch (RuntimeException e)
            {
                logBuilder.logConfigThrown(e, "ConnectionContext.close");
            }
        }
        results.clear();
        prepared.clear();
        deferred.clear();
        AbstractStatement[] used;
        synchronized (statements)
        {
            used = statements.keySet().toArray(new AbstractStatement[statements.size()]);
            statements.clear();
        }
        for (AbstractStatement statement : used)
        {
            try
            {
                statement.stop();
            }
            catch (RuntimeException e)
            {
                logBuilder.logConfigThrown(e, "ConnectionContext.close");
            }
        }
        ContextRegistry.unregister(this);
        session.release();
    }

    /**
     * The service connection that serves the table in this session.
     */
    public AbstractStatement getStatement(MetaTable table)
    {
        AbstractStatement statement = executionContext.getStatement(table.getText());
        if (statement == null)
            statement = serveNewTables(table);
        if (statement == null)
            throw ErrorFactory.fromCodeWithArgs(9910, table.getText());
        synchronized (statements)
        {
            statements.put(statement, Boolean.TRUE);
        }
        return statement;
    }

    /**
     * A table that DDL in another session added to the shared schema map: this session's service
     * connection takes the current map and serves its tables too. Null when the session serves no
     * table of the map or the table is not in it.
     */
    private AbstractStatement serveNewTables(MetaTable table)
    {
        MetaDatabase database = getMetaDatabase();
        synchronized (database)
        {
            DatabaseMetadata map = database.getSchema();
            RestConnection connection = null;
            for (int s = 0; connection == null && s < map.getSchemaCount(); s++)
            {
                for (MetaTable known : map.getSchema(s).getTables())
                {
                    if (connection == null)
                        connection = executionContext.getStatement(known.getText());
                }
            }
            if (connection != null)
                serveTables(connection);
            return executionContext.getStatement(table.getText());
        }
    }

    /**
     * Lets the session's service connection take the schema map as it is now and serve all its
     * tables.
     */
    void serveTables(RestConnection connection)
    {
        DatabaseMetadata map = getMetaDatabase().getSchema();
        connection.attachMetadata(map);
        for (int s = 0; s < map.getSchemaCount(); s++)
        {
            for (MetaTable metaTable : map.getSchema(s).getTables())
                executionContext.add(connection, metaTable.getText());
        }
    }

    /**
     * The session running on this thread; null when none is.
     */
    public static ConnectionContext current()
    {
        return currentContext.get();
    }

    private ConnectionContext bind()
    {
        ConnectionContext previous = currentContext.get();
        currentContext.set(this);
        return previous;
    }

    private static void restore(ConnectionContext previous)
    {
        if (previous == null)
            currentContext.remove();
        else
            currentContext.set(previous);
    }

    /**
     * Reads the java.util.logging configuration from the file the option names (logconfigfile),
     * for the database named (null for none), which names it in the log. A name that is not an
     * existing file is ignored; each file is read once.
     */
    public static void configureLogging(String option, String database)
    {
        if (option == null || option.length() == 0)
            return;
        File config = new File(option).getAbsoluteFile();
        synchronized (configuredLogFiles)
        {
            if (!config.isFile() || configuredLogFiles.contains(config.getPath()))
                return;
            try (InputStream in = new FileInputStream(config))
            {
                LogManager.getLogManager().readConfiguration(in);
                configuredLogFiles.add(config.getPath());
            }
            catch (IOException e)
            {
                LogBuilder.defaultLogger.log(Level.CONFIG, "Unable to read logging configuration " + config + " for " + database, e);
            }
        }
    }

    /**
     * The name logs use for a database: the last element of its path ("" for none).
     */
    public static String getServerName(String database)
    {
        return database == null ? "" : new File(database).getName();
    }

    /**
     * The calendar the session's date and time values are read and written with: in the
     * cloudclienttimezone zone, else in the client's zone offset, else in the JVM's zone.
     */
    public GregorianCalendar getCalendar()
    {
        return calendar;
    }

    public LogBuilder getLogBuilder()
    {
        return logBuilder;
    }

    /**
     * Names the session in recorded service calls: server name and handle.
     */
    public String getSessionTag()
    {
        return serverName + "#" + handle;
    }

    public ConnectionUrl getTempDirUrl()
    {
        return session.getTempDirUrl();
    }

    public MetaDatabase getMetaDatabase()
    {
        return session.getMetaDatabase();
    }

    /**
     * The session's properties, as the CONNECT request carried them.
     */
    public PersistedProperties getProperties()
    {
        return properties;
    }

    /**
     * True when the client asked for streamed results (cloudenablestreaming).
     */
    public boolean isStreaming()
    {
        return Boolean.parseBoolean(properties.getProperty(Session.ENABLE_STREAMING_PROPERTY));
    }

    /**
     * True when the connection was opened read-only (property cloudreadonly): the executor
     * refuses statements that write.
     */
    public boolean isReadOnlyConnection()
    {
        return Boolean.parseBoolean(properties.getProperty("cloudreadonly"));
    }

    public boolean isAutoCommit()
    {
        return autoCommit;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Adds a warning that goes out with the response of the running request.
     */
    public void addWarning(Throwable warning)
    {
        warnings.add(ResultError.of(warning).toException());
    }

    /**
     * Takes over the warnings the service connections recorded.
     */
    private void collectWarnings()
    {
        if (executionContext == null)
            return;
        for (PhoenixException warning : executionContext.getErrors())
            addWarning(warning);
        executionContext.getErrors().clear();
    }

    private EngineException[] takeWarnings()
    {
        if (warnings.isEmpty())
            return null;
        EngineException[] list = warnings.toArray(new EngineException[warnings.size()]);
        warnings.clear();
        return list;
    }

    private static synchronized StatementExecutor getExecutor()
    {
        if (executor == null)
        {
            for (StatementExecutor found : ServiceLoader.load(StatementExecutor.class, ConnectionContext.class.getClassLoader()))
            {
                executor = found;
                break;
            }
            if (executor == null)
                throw SqlErrors.createError(1304);
        }
        return executor;
    }

    private static TimeZone timeZone(String id, int zoneSeconds)
    {
        if (id != null && id.length() > 0)
            return TimeZone.getTimeZone(id);
        if (zoneSeconds != 0)
            return new SimpleTimeZone(zoneSeconds * 1000, "client");
        return TimeZone.getDefault();
    }
}
