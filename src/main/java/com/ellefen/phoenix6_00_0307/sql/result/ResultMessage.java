package com.ellefen.phoenix6_00_0307.sql.result;

import com.ellefen.phoenix6_00_0307.api.core.Session;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowReader;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowWriter;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.CollatedCharType;
import com.ellefen.phoenix6_00_0307.sql.types.ScaledType;
import com.ellefen.phoenix6_00_0307.sql.types.SimpleType;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A request to the engine or its response. In direct mode the message object itself goes to
 * ConnectionContext.execute and the response comes back; over a socket (sql.server.Server) and
 * through JniCommunicator it is a frame of one type byte, a 4-byte big-endian length that
 * includes those 5 bytes (0 when a streamed message was sent in parts before its length was
 * known), and a body written and read with RowWriter and RowReader.
 *
 * <h3>Requests</h3>
 * A request has a command (setCommand), arguments added in order with the put methods, and
 * statement parameters (getParameters/setParameters). Parameter values are engine values:
 * null, Integer, Long, Double, BigDecimal, String, Boolean, BinaryBuffer (or byte[]),
 * TimestampValueImpl for DATE and TIMESTAMP, TimeValueImpl for TIME.
 * <ul>
 * <li>CONNECT (31): made by createAllocation; answered by CONNECT_ACK.</li>
 * <li>SET_OPTION (6): parameter 0 is the option kind, the value is in parameter 1 (read only),
 * 2 (auto-commit: Boolean; isolation: Integer) or 3 (close results at commit: Boolean); the kinds
 * are Session.OPTION_*. Answered by OK.</li>
 * <li>PREPARE (12): putString(sql). Answered by PREPARE_ACK: arguments statement id (Long) and
 * parameter count (Integer).</li>
 * <li>NAVIGATE (13): putLong(result id), putTinyInt(ResultNavigator.NEXT, ABSOLUTE or LAST),
 * putInt(row count or position). The page goes into the RowSetBuffer in rowSetRef (or a new one)
 * and is answered by DATA.</li>
 * <li>EXECUTE_DIRECT (14): putString(sql), putInt(max rows, 0 for all), putInt(fetch size, 0
 * for the engine's), putInt(1 for a scrollable result, else 0), and the parameters. Answered by
 * UPDATE_COUNT or DATA.</li>
 * <li>EXECUTE (15): as EXECUTE_DIRECT with putLong(statement id) in place of the SQL text.</li>
 * <li>CLOSE_STATEMENT (16): putLong(statement id). Answered by OK.</li>
 * <li>DISPOSE_STATE (32): ends the session; pending deferred statements are dropped and open
 * results closed. Answered by OK.</li>
 * <li>TRANSACTION (33): transactionType 0 commit, 1 rollback, 12 begin; putString(savepoint
 * name, "" for none). Answered by OK, or by an error whose single-statement errors are those of
 * the deferred statements that failed at commit.</li>
 * <li>CLOSE_RESULT (40): putLong(result id). Answered by OK.</li>
 * </ul>
 *
 * <h3>Responses</h3>
 * OK (0), UPDATE_COUNT (1: argument 0 is the count, a Long), ERROR (2: getError), DATA (3:
 * getResultId and getRowSet, the first or the requested page), PREPARE_ACK (4), CONNECT_ACK (20:
 * handle, context key, versions, catalog, schema, auto-commit). Every response but ERROR carries
 * the warnings raised while the request ran. The fetchFlag of the request is copied into its
 * response: with it off, getPayload of a DATA response is a ResultNavigator over the rows.
 */
public class ResultMessage
{
    /** Requests. */
    public static final int SET_OPTION = 6,
                            PREPARE = 12,
                            NAVIGATE = 13,
                            EXECUTE_DIRECT = 14,
                            EXECUTE = 15,
                            CLOSE_STATEMENT = 16,
                            CONNECT = 31,
                            DISPOSE_STATE = 32,
                            TRANSACTION = 33,
                            CLOSE_RESULT = 40;

    /** Responses. */
    public static final int OK = 0,
                            UPDATE_COUNT = 1,
                            ERROR = 2,
                            DATA = 3,
                            PREPARE_ACK = 4,
                            CONNECT_ACK = 20;

    /**
     * The engine's version, sent back with every allocation.
     */
    public static final int MAJOR_VERSION = 6,
                            MINOR_VERSION = 0;

    /**
     * Layout version of the CONNECT request.
     */
    public static final int PROTOCOL_VERSION = 1;

    /**
     * SET_OPTION uses four parameter slots: the kind and one slot per kind of value.
     */
    static final int OPTION_SLOTS = 4;

    private static final Object[] NO_PARAMETERS = new Object[0];

    /**
     * Wire types of arguments and parameters, by tag; tag 0 is null.
     */
    private static final TypeInfo[] TAG_TYPES = {
        null,
        ScaledType.create(Types.INTEGER, 10, 0, -1),
        ScaledType.create(Types.BIGINT, 19, 0, -1),
        ScaledType.create(Types.DOUBLE, 15, 0, -1),
        ScaledType.create(Types.DECIMAL, 38, 0, -1),
        new CollatedCharType(null, Types.VARCHAR, Integer.MAX_VALUE, -1),
        new BooleanType(-1),
        new SimpleType(Types.VARBINARY, Integer.MAX_VALUE, -1),
        ScaledType.create(Types.TIMESTAMP, 0, 9, -1),
        ScaledType.create(Types.TIME, 0, 9, -1) };

    private int type;
    private final ArrayList<Object> args = new ArrayList<Object>();
    private Object[] parameters = NO_PARAMETERS;

    /**
     * TRANSACTION: 0 commit, 1 rollback, 12 begin.
     */
    public int transactionType;

    /**
     * NAVIGATE: on (1) to get the response itself, off (0) to get a ResultNavigator as payload.
     */
    public int fetchFlag;

    /**
     * CONNECT_ACK: 1 when the session starts in auto-commit mode.
     */
    public int autoCommit;

    /**
     * Warnings raised while the request ran; null for none.
     */
    public EngineException[] warnings;

    /**
     * The buffer a NAVIGATE request wants its page in.
     */
    public final AtomicReference<RowSetBuffer> rowSetRef = new AtomicReference<RowSetBuffer>();

    private String connectString, properties, database;
    private int zoneSeconds, callLimit, callLimitBehavior, jdbcFlag;
    private int handle;
    private long contextKey;
    private String catalog, schema;
    private int majorVersion, minorVersion;
    private ResultError error;
    private long resultId;
    private RowSetBuffer rowSet;
    private RowIterator rows;
    private Session session;
    private Object payload;

    private ResultMessage(int type)
    {
        this.type = type;
    }

    /**
     * The CONNECT request. id is the connection's property string with its secrets (it replaces
     * the cloudconnectionstring property when not empty), properties the engine properties in
     * key=value; form, database the database path (the schema map without .config),
     * zoneSeconds the client's zone offset (0: none given), callLimit and callLimitBehavior the
     * statement call limit (0 none) and what exceeding it does (1 error, 2 return the rows read),
     * jdbcFlag 1 for a JDBC client.
     */
    public static ResultMessage createAllocation(String id, String properties, String database, int zoneSeconds,
            int callLimit, int callLimitBehavior, int jdbcFlag)
    {
        ResultMessage m = new ResultMessage(CONNECT);
        m.connectString = id;
        m.properties = properties;
        m.database = database;
        m.zoneSeconds = zoneSeconds;
        m.callLimit = callLimit;
        m.callLimitBehavior = callLimitBehavior;
        m.jdbcFlag = jdbcFlag;
        return m;
    }

    /**
     * The CONNECT_ACK for a new session.
     */
    public static ResultMessage newAllocation(int handle, long contextKey, String catalog, String schema,
            boolean autoCommit)
    {
        ResultMessage m = new ResultMessage(CONNECT_ACK);
        m.handle = handle;
        m.contextKey = contextKey;
        m.catalog = catalog;
        m.schema = schema;
        m.autoCommit = autoCommit ? 1 : 0;
        m.majorVersion = MAJOR_VERSION;
        m.minorVersion = MINOR_VERSION;
        return m;
    }

    /**
     * A request without a command yet; see setCommand.
     */
    public static ResultMessage newRequest()
    {
        return new ResultMessage(OK);
    }

    public static ResultMessage newResponse(int type)
    {
        return new ResultMessage(type);
    }

    public static ResultMessage newUpdateCount(long count)
    {
        ResultMessage m = new ResultMessage(UPDATE_COUNT);
        m.putLong(count);
        return m;
    }

    /**
     * A DATA result still to be delivered: its columns and the rows to come. The session that
     * runs the statement keeps it open under a result id and answers with the first page.
     */
    public static ResultMessage newRowSet(String[] names, TypeInfo[] types, RowIterator rows)
    {
        ResultMessage m = new ResultMessage(DATA);
        m.rowSet = new RowSetBuffer(names, types);
        m.rows = rows;
        return m;
    }

    /**
     * A DATA response with a page of an open result.
     */
    public static ResultMessage newPage(long resultId, RowSetBuffer page)
    {
        ResultMessage m = new ResultMessage(DATA);
        m.resultId = resultId;
        m.rowSet = page;
        return m;
    }

    /**
     * The ERROR response for an exception, as ResultError.of describes it.
     */
    public static ResultMessage fromThrowable(Throwable t)
    {
        ResultMessage m = new ResultMessage(ERROR);
        m.error = ResultError.of(t);
        return m;
    }

    /**
     * Name of a message type, for logs.
     */
    public static String requestTypeName(int type)
    {
        switch (type)
        {
        case OK: return "OK";
        case UPDATE_COUNT: return "UPDATE_COUNT";
        case ERROR: return "ERROR";
        case DATA: return "DATA";
        case PREPARE_ACK: return "PREPARE_ACK";
        case SET_OPTION: return "SET_OPTION";
        case PREPARE: return "PREPARE";
        case NAVIGATE: return "NAVIGATE";
        case EXECUTE_DIRECT: return "EXECUTE_DIRECT";
        case EXECUTE: return "EXECUTE";
        case CLOSE_STATEMENT: return "CLOSE_STATEMENT";
        case CONNECT_ACK: return "CONNECT_ACK";
        case CONNECT: return "CONNECT";
        case DISPOSE_STATE: return "DISPOSE_STATE";
        case TRANSACTION: return "TRANSACTION";
        case CLOSE_RESULT: return "CLOSE_RESULT";
        default: return "UNKNOWN(" + type + ")";
        }
    }

    /**
     * Reads one message from a stream: the type byte here, the rest as parse does with filled
     * false. requestSent is the request a response answers, null when a request is read.
     */
    public static ResultMessage read(ResultMessage requestSent, DataInputStream in, RowReader reader) throws IOException
    {
        int type = in.readUnsignedByte();
        return parse(null, requestSent, type, in, reader, false);
    }

    /**
     * Reads the message of the given type. With filled, the reader holds the whole message and
     * stands at its length field. Otherwise the length is read from in and the body is either
     * read into the reader first or, for a streaming reader or a message of unknown length,
     * read by the reader from in as it goes.
     *
     * session is the engine session a request is read for: a request other than CONNECT needs
     * one (error 1303 otherwise). requestSent is the request a response answers: a CONNECT_ACK
     * sets its versions, a page goes into its rowSetRef buffer when it has one, and its fetchFlag
     * is copied into the response.
     */
    public static ResultMessage parse(ConnectionContext session, ResultMessage requestSent, int type, DataInputStream in,
            RowReader reader, boolean filled) throws IOException
    {
        if (filled)
        {
            reader.readInt();
        }
        else
        {
            int length = in.readInt();
            if (length == 0 || reader.isStreaming())
                reader.setInput(in);
            else
                reader.fill(in, length - 5);
        }
        if (session == null && requestSent == null && type != CONNECT)
            throw SqlErrors.createError(1303);
        ResultMessage m = new ResultMessage(type);
        switch (type)
        {
        case CONNECT:
            reader.readInt();
            m.connectString = reader.readString();
            m.properties = reader.readString();
            m.database = reader.readString();
            m.zoneSeconds = reader.readInt();
            m.callLimit = reader.readInt();
            m.callLimitBehavior = reader.readInt();
            m.jdbcFlag = reader.readInt();
            break;
        case CONNECT_ACK:
            m.handle = reader.readInt();
            m.contextKey = reader.readLong();
            m.majorVersion = reader.readInt();
            m.minorVersion = reader.readInt();
            m.catalog = reader.readString();
            m.schema = reader.readString();
            m.autoCommit = reader.readUnsignedByte();
            m.warnings = readWarnings(reader);
            if (requestSent != null)
            {
                requestSent.majorVersion = m.majorVersion;
                requestSent.minorVersion = m.minorVersion;
            }
            break;
        case ERROR:
            m.error = ResultError.read(reader);
            break;
        default:
            m.transactionType = reader.readInt();
            int count = reader.readInt();
            for (int i = 0; i < count; i++)
                m.args.add(readTagged(reader));
            count = reader.readInt();
            m.parameters = count == 0 ? NO_PARAMETERS : new Object[count];
            for (int i = 0; i < count; i++)
                m.parameters[i] = readTagged(reader);
            m.warnings = readWarnings(reader);
            if (reader.readBoolean())
            {
                m.resultId = reader.readLong();
                RowSetBuffer into = requestSent == null ? null : requestSent.rowSetRef.get();
                m.rowSet = into == null ? new RowSetBuffer() : into;
                m.rowSet.read(reader);
            }
            break;
        }
        if (requestSent != null)
            m.fetchFlag = requestSent.fetchFlag;
        return m;
    }

    /**
     * Writes the whole frame into the writer, which is emptied first; the length is filled in
     * unless parts were sent already. With send, the frame goes to the writer's output, which is
     * flushed.
     */
    public void write(RowWriter out, boolean send) throws IOException
    {
        out.clear();
        out.writeByte(type);
        out.writeInt(0);
        switch (type)
        {
        case CONNECT:
            out.writeInt(PROTOCOL_VERSION);
            out.writeString(connectString);
            out.writeString(properties);
            out.writeString(database);
            out.writeInt(zoneSeconds);
            out.writeInt(callLimit);
            out.writeInt(callLimitBehavior);
            out.writeInt(jdbcFlag);
            break;
        case CONNECT_ACK:
            out.writeInt(handle);
            out.writeLong(contextKey);
            out.writeInt(majorVersion);
            out.writeInt(minorVersion);
            out.writeString(catalog);
            out.writeString(schema);
            out.writeByte(autoCommit);
            writeWarnings(out);
            break;
        case ERROR:
            error.write(out);
            break;
        default:
            out.writeInt(transactionType);
            out.writeInt(args.size());
            for (Object arg : args)
                writeTagged(out, arg);
            out.writeInt(parameters.length);
            for (Object parameter : parameters)
                writeTagged(out, parameter);
            writeWarnings(out);
            out.writeBoolean(rowSet != null);
            if (rowSet != null)
            {
                out.writeLong(resultId);
                rowSet.write(out);
            }
            break;
        }
        if (!out.isPartSent())
            out.setInt(1, out.size());
        if (send)
            out.send();
    }

    /**
     * Sends the frame to out through the writer. session is the engine session a response is
     * written for: its streaming setting then applies to the writer. Null on the client.
     */
    public void write(ConnectionContext session, OutputStream out, RowWriter writer) throws IOException
    {
        if (session != null)
            writer.setStreaming(session.isStreaming());
        writer.setOutput(out);
        write(writer, true);
    }

    /**
     * Makes this message a new request for the command: arguments, parameters, result and error
     * are cleared. SET_OPTION gets its four parameter slots.
     */
    public void setCommand(int command)
    {
        type = command;
        args.clear();
        parameters = (command == SET_OPTION) ? new Object[OPTION_SLOTS] : NO_PARAMETERS;
        transactionType = 0;
        warnings = null;
        error = null;
        resultId = 0;
        rowSet = null;
        rows = null;
        payload = null;
    }

    public int getType()
    {
        return type;
    }

    public void putLong(long value)
    {
        args.add(Long.valueOf(value));
    }

    public void putInt(int value)
    {
        args.add(Integer.valueOf(value));
    }

    public void putTinyInt(int value)
    {
        args.add(Integer.valueOf(value));
    }

    public void putString(String value)
    {
        args.add(value);
    }

    public long getLong(int index)
    {
        return ((Number) args.get(index)).longValue();
    }

    public int getInt(int index)
    {
        return ((Number) args.get(index)).intValue();
    }

    public String getString(int index)
    {
        return (String) args.get(index);
    }

    /**
     * The parameter array itself; values set in it are sent.
     */
    public Object[] getParameters()
    {
        return parameters;
    }

    public void setParameters(Object[] parameters)
    {
        this.parameters = parameters == null ? NO_PARAMETERS : parameters;
    }

    public boolean isError()
    {
        return type == ERROR;
    }

    public ResultError getError()
    {
        return error;
    }

    public String getConnectString()
    {
        return connectString;
    }

    public String getPropertyString()
    {
        return properties;
    }

    public String getDatabase()
    {
        return database;
    }

    public int getZoneSeconds()
    {
        return zoneSeconds;
    }

    public int getCallLimit()
    {
        return callLimit;
    }

    public int getCallLimitBehavior()
    {
        return callLimitBehavior;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public String getSchema()
    {
        return schema;
    }

    public int getHandle()
    {
        return handle;
    }

    public long getContextKey()
    {
        return contextKey;
    }

    /**
     * On a CONNECT request: the engine's version, known once the allocation was answered.
     */
    public int getMajorVersion()
    {
        return majorVersion;
    }

    public int getMinorVersion()
    {
        return minorVersion;
    }

    /**
     * Sets the versions of a CONNECT request to the engine's, as its answer does.
     */
    public void setVersions(int major, int minor)
    {
        this.majorVersion = major;
        this.minorVersion = minor;
    }

    public boolean isRowSet()
    {
        return rowSet != null;
    }

    public RowSetBuffer getRowSet()
    {
        return rowSet;
    }

    public long getResultId()
    {
        return resultId;
    }

    /**
     * The count of an UPDATE_COUNT response.
     */
    public long getUpdateCount()
    {
        return getLong(0);
    }

    /**
     * The rows still to come of a result made by newRowSet; null once the session took them.
     */
    public RowIterator takeRows()
    {
        RowIterator pending = rows;
        rows = null;
        return pending;
    }

    /**
     * The client session the response belongs to.
     */
    public void setSession(Session session)
    {
        this.session = session;
    }

    public Session getSession()
    {
        return session;
    }

    /**
     * DATA: with fetchFlag off a ResultNavigator over the rows (through the session set with
     * setSession), with it on the RowSetBuffer. UPDATE_COUNT: the count as a Long. Otherwise null.
     */
    public Object getPayload()
    {
        if (payload == null)
        {
            if (type == DATA)
                payload = (fetchFlag == 0) ? new ResultNavigator(session, resultId, rowSet, 0) : rowSet;
            else if (type == UPDATE_COUNT)
                payload = args.get(0);
        }
        return payload;
    }

    private void writeWarnings(RowWriter out)
    {
        if (warnings == null)
        {
            out.writeInt(0);
            return;
        }
        out.writeInt(warnings.length);
        for (EngineException warning : warnings)
            ResultError.of(warning).write(out);
    }

    private static EngineException[] readWarnings(RowReader in) throws IOException
    {
        int count = in.readInt();
        if (count == 0)
            return null;
        EngineException[] warnings = new EngineException[count];
        for (int i = 0; i < count; i++)
            warnings[i] = ResultError.read(in).toException();
        return warnings;
    }

    private static void writeTagged(RowWriter out, Object value)
    {
        int tag = tagOf(value);
        out.writeByte(tag);
        if (tag != 0)
            out.writeValue(value, TAG_TYPES[tag]);
    }

    private static Object readTagged(RowReader in) throws IOException
    {
        int tag = in.readUnsignedByte();
        if (tag >= TAG_TYPES.length)
            throw new IOException("unknown value tag " + tag);
        return (tag == 0) ? null : in.readValue(TAG_TYPES[tag]);
    }

    private static int tagOf(Object value)
    {
        if (value == null)
            return 0;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return 1;
        if (value instanceof Long)
            return 2;
        if (value instanceof Double || value instanceof Float)
            return 3;
        if (value instanceof BigDecimal)
            return 4;
        if (value instanceof String)
            return 5;
        if (value instanceof Boolean)
            return 6;
        if (value instanceof BinaryBuffer || value instanceof byte[])
            return 7;
        if (value instanceof TimestampValueImpl)
            return 8;
        if (value instanceof TimeValueImpl)
            return 9;
        throw new IllegalArgumentException("not an engine value: " + value.getClass().getName());
    }
}
