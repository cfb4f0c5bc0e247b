/*
 * Opens a database session over one of several transports: an in-process driver context, a plain
 * socket, a JNI communicator, or a socket whose address a broker supplies. Construction sends the
 * allocation request and keeps the catalog, schema, auto-commit state and warnings from the reply.
 * After that, a single reused request message carries every later command (navigation and fetch,
 * options, transactions, statement close and session dispose) through execute. Execute throws on
 * error replies and collects warnings until takeWarnings hands them out.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.jdbc.base6_00_000448.BaseDriver;
import com.ellefen.jdbc.broker6_00_0307.client.BrokerClientPlugin;
import com.ellefen.phoenix.api.core.JniCommunicator;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.io.OptionStringParser;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ContextRegistry;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.PacketOutputStream;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.persist.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;
import com.ellefen.phoenix6_00_0307.sql.server.SocketProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Commands sent through the session:
 * 6 = SET_OPTION		---		(type, new value) -> OK
 * 13 = NAVIGATE		---		(result id, type, offset) -> rows
 * 32 = DISPOSE_STATE	---		() -> OK
 * 33 = TRANSACTION		--- 	(transaction type) -> OK
 * 40 = CLOSE_RESULT	---     (result id)   -> OK
 */
public class Session
{
	static String revision = "$Revision: #1 $";
	/**
	 * Connection property keys; open reads ENABLE_STREAMING_PROPERTY, and it reads the adapter
	 * name by the same string as ADAPTER_PROPERTY.
	 */
	public static final String ADAPTER_PROPERTY = "cloudadapter";
	public static final String CONNECTION_STRING_PROPERTY = "cloudconnectionstring";
	public static final String CONFIG_OPTIONS_PROPERTY = "cloudconfigoptions";
	public static final String USER_PROPERTY = "clouduser";
	public static final String PASSWORD_PROPERTY = "cloudpassword";
	public static final String SCHEMA_PROPERTY = "cloudschema";
	public static final String DEFAULT_SCHEMA_PROPERTY = "clouddefaultschema";
	public static final String CREATE_DB_PROPERTY = "cloudcreatedb";
	public static final String CREATE_MAP_PROPERTY = "cloudcreatemap";
	public static final String PERSISTENCE_INFO_PROPERTY = "cloudpersistenceinfo";
	public static final String PERSISTENCE_ID_PROPERTY = "cloudpersistenceid";
	public static final String DISABLE_FEATURES_PROPERTY = "clouddisablefeatures";
	public static final String CLIENT_TIMEZONE_PROPERTY = "cloudclienttimezone";
	public static final String RESULT_MEMORY_ROWS_PROPERTY = "cloudresultmemoryrows";
	public static final String RESULT_MEMORY_SIZE_PROPERTY = "cloudresultmemorysize";
	public static final String FETCH_MEMORY_SIZE_PROPERTY = "cloudfetchmemorysize";
	public static final String APP_WORKAROUNDS_PROPERTY = "cloudappworkarounds";
	public static final String QUERY_EVALUATION_MODE_PROPERTY = "cloudqueryevaluationmode";
	public static final String ASYNC_QUEUE_SIZE_PROPERTY = "cloudasyncqueuesize";
	public static final String ENABLE_STREAMING_PROPERTY = "cloudenablestreaming";
	
	/**
	 * Transport kinds for open: 1 selects a socket, 2 JNI, and 3 a broker lookup; 0 and every
	 * other value fall through to the in-process driver.
	 */
	public static final int KIND_DRIVER = 0,
							KIND_SOCKET = 1,
							KIND_JNI	= 2;
	
	/**
	 * Option codes sent as the first parameter of command 6; sendOption also uses the code to
	 * choose which parameter slot holds the value.
	 */
	public static final int OPTION_READ_ONLY = 0,
							OPTION_AUTO_COMMIT = 1,
							OPTION_ISOLATION = 2,
							OPTION_CLOSE = 3;
	/**
	 * Transaction types placed in the request for command 33; beginTransaction uses type 12
	 * instead of either constant.
	 */
	public static final int TRANSACTION_COMMIT = 0,
							TRANSACTION_ROLLBACK = 1;
	/**
	 * Integer encoding of booleans used for the allocation's JDBC flag, the reply's autoCommit
	 * field and the request's fetchFlag.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	public static final int NO_ERROR_CODE = 0;
	public static final int NO_LIMIT = -1;
	public static final int BUFFER_LIMIT = 256;
	
	private final SessionChannel channel;
	
	//request is used continuously - don't copy it even if it seems dirty!
	private final ResultMessage request;

	/**
	 * Versions are taken from the allocation request the session built, not from the server's
	 * reply.
	 */
	private final int majorVersion, minorVersion;
	private boolean closed, autoCommit;
	/**
	 * Read-only starts as true, so the first setReadOnly(true) sends nothing.
	 */
	private boolean readOnly = true;
	private final String catalog, schema;
	/**
	 * Null when no warnings are pending; otherwise it holds the accumulated warnings from every
	 * reply since the last takeWarnings.
	 */
	private EngineException[] warnings;
	
	/**
	 * The connection properties are formatted into one option string and packed with the id,
	 * database, row and size limits and the JDBC flag into an allocation request, which the
	 * constructor then sends over the chosen channel.
	 */
	public static Session open(ConnectionProperties props, String id, int rows, int size, int kind, String host, int port, boolean isJDBC)
	{
		String database = props.getString("database");
		ResultMessage request = ResultMessage.createAllocation(id, OptionStringParser.formatProperties(props.getAll()), 
																database, 0, 
																rows, size, (isJDBC ? Session.FLAG_ON : Session.FLAG_OFF));
		
		SessionChannel channel;
		// The streaming setting only affects the socket and JNI channels; the driver channel
		// ignores it.
		boolean en_streaming = props.getBoolean(Session.ENABLE_STREAMING_PROPERTY);
		if(kind == Session.KIND_JNI)
		{
			JniCommunicator comm = new JniCommunicator(database, null);
			channel = new JniSession(comm, en_streaming);
		}
		else if(kind == Session.KIND_SOCKET)
			channel = new SocketSession(host, port, false, en_streaming);
		else if (kind != 3)
			channel = new DriverSession(database);
		//kind 3: ask the broker for the server address
		else
		{
			// The start time lets the failure log entry report how long the broker request took.
			long start = System.currentTimeMillis();
			String connectionServer = ConnectionContext.getServerName(database);
			Logger logger = Logger.getLogger("datadirect.cloud.broker." + connectionServer);
			BrokerClientPlugin plugin = new BrokerClientPlugin(connectionServer, 1);
			try
			{
				String adapter = props.getString("cloudadapter");
				String adapterConfig = BaseDriver.getAdapterConfig(adapter);
				// The broker returns a single server address, and host and port are both parsed
				// from it.
				String cloudServer = plugin.requestCloudServerAddress(adapter, adapterConfig);
				channel = new SocketSession(BrokerClientPlugin.getHostFromAddress(cloudServer), BrokerClientPlugin.getPortFromAddress(cloudServer), false, en_streaming);
			}
			catch (Exception e)
			{
				// Errors raised while logging are caught here, so the caller still receives the
				// broker failure as EngineException 1301.
				if(logger.isLoggable(Level.SEVERE))
				{
					try
					{
						LogBuilder logger2 = new LogBuilder(logger);
						logger2.addResult(false, start);
						logger2.appendText(e.getMessage());
						logger2.log(Level.SEVERE, "Session.newSessionDriver");
					}
					catch (Exception e2)
					{
						logger.logp(Level.CONFIG, logger.getName(), "Session.execute", "error while logging", e2);
					}
				}
				// Any failure in the broker lookup or socket connect reaches the caller as
				// EngineException 1301, with the original exception as its cause.
				EngineException cause = new EngineException(e, SqlErrors.getMessage(1301), 1301);
				throw cause;
			}
		}

		return new Session(channel, request);
	}
	
	/* Top-level session that forwards requests to the driver, socket or JNI channel. */
	private Session(SessionChannel channel, ResultMessage request)
	{
		// If the allocation reply is an error, the channel is closed before throwing so a socket
		// is not left open.
		this.channel = channel;
		ResultMessage allocation = channel.sendRequest(request);
		if(allocation.isError())
		{
			closeChannel(channel);
			throw allocation.getError().toException();
		}

		this.catalog = allocation.getCatalog();
		this.schema = allocation.getSchema();
		this.autoCommit = (allocation.autoCommit == Session.FLAG_ON);
		this.warnings = allocation.warnings;
		
		this.majorVersion = request.getMajorVersion();
		this.minorVersion = request.getMinorVersion();
		
		// The allocation request is replaced by a fresh request object that every later command
		// reuses, so each method must set its command before adding parameters.
		this.request = ResultMessage.newRequest();
		this.closed = false;
	}
	
	/**
	 * Error replies are turned into exceptions here; successful replies have their warnings
	 * appended and are linked back to this session before being returned.
	 */
	public ResultMessage execute(ResultMessage request)
	{
		ResultMessage result = channel.executeRequest(request);
		if(result.isError())
			throw ErrorFactory.fromResult(result);
		// Warnings of every response wait for takeWarnings.
		if(result.warnings != null)
			addWarnings(result.warnings);
		result.setSession(this);
		return result;
	}
	
	public ResultNavigator openNavigator(long resID, int type, int param, RowSetBuffer rowSet)
	{
		try
		{
			// Command 13 with the fetch flag off asks for a navigator; the payload of the reply is
			// cast to ResultNavigator.
			request.setCommand(13);
			request.putLong(resID);
			request.putTinyInt(type);
			request.putInt(param);
			request.fetchFlag = Session.FLAG_OFF;
			request.rowSetRef.set(rowSet);

			ResultMessage result = execute(request);
			return (ResultNavigator) result.getPayload();
		}
		catch(EngineException ex) 
		{
			// EngineException is rethrown unchanged, so the catch below does not rewrap it as error 1305.
			throw ex;
		}
		catch (Throwable t)
		{	
			// Any other failure, including a bad payload cast, is reported as error 1305 with the
			// throwable's text.
			throw ErrorFactory.fromCodeWithArgs(1305, t.toString());
		}
	}
	
	public ResultMessage fetchRows(long resID, int param, RowSetBuffer rowSet)
	{
		try
		{
			// Same navigate command as openNavigator, but with type 0 and the fetch flag on; the
			// caller receives the whole reply message instead of a navigator.
			request.setCommand(13);
			request.putLong(resID);
			request.putTinyInt(0);
			request.putInt(param);
			request.fetchFlag = Session.FLAG_ON;
			request.rowSetRef.set(rowSet);

			return execute(request);
		}
		catch(EngineException ex) 
		{
			throw ex;
		}
		catch (Throwable t)
		{	
			throw ErrorFactory.fromCodeWithArgs(1305, t.toString());
		}
	}
	
	/* EXCEPTION SAFE */
	public void close()
	{
		if(this.closed)
			return;
		// Marking the session closed first makes repeated close calls return at once; dispose
		// errors are swallowed so the channel is still closed.
		this.closed = true;
		try
		{
			request.setCommand(32);
			execute(request);
		}
		catch(Exception e){}
		closeChannel(channel);
	}
	
	/**
	 * Only the socket transport holds a resource to close here; an IOException during close is
	 * ignored.
	 */
	private static void closeChannel(SessionChannel ch)
	{
		if(ch instanceof SocketSession)
		{
			try
			{
				((SocketSession) ch).socket_.close();
			}
			catch(IOException e){}
		}
	}
	
	public void closeStatement(long resID)
	{
		try
		{
			// Command 40 releases a result on the server; every failure is swallowed, so closing a
			// statement never throws.
			request.setCommand(40);
			request.putLong(resID);
			execute(request);
		}
		catch(Throwable e){}
	}
	public boolean isClosed()
	{
		return closed;
	}
	
	public boolean isAutoCommit()
	{
		return this.autoCommit;
	}
	public void setAutoCommit(boolean commit)
	{
		// An option is sent only when the value changes, and the local flag is updated only after
		// sendOption returns, so a failed send leaves the old value in place.
		if(commit != this.autoCommit)
		{
			sendOption(commit ? Boolean.TRUE : Boolean.FALSE, OPTION_AUTO_COMMIT);
			this.autoCommit = commit;
		}
	}
	public boolean isReadOnly()
	{
		return this.readOnly;
	}
	public void setReadOnly(boolean ro) throws SqlException, EngineException
	{
		if(ro != this.readOnly)
		{
			sendOption(ro ? Boolean.TRUE : Boolean.FALSE, OPTION_READ_ONLY);
			this.readOnly = ro;
		}
	}
	public int getMajorVersion()
	{
		return majorVersion;
	}
	public int getMinorVersion()
	{
		return minorVersion;
	}
	public void beginTransaction()
	{
		// Begin, commit and rollback all send command 33 with an empty string; only the
		// transaction type differs.
		request.setCommand(33);
		request.transactionType = 12;
		request.putString("");
		this.execute(request);
	}
	public void commit()
	{
		request.setCommand(33);
		request.transactionType = TRANSACTION_COMMIT;
		request.putString("");
		this.execute(request);
	}
	
	public void rollback()
	{
		request.setCommand(33);
		request.transactionType = TRANSACTION_ROLLBACK;
		request.putString("");
		this.execute(request);
	}
	
	//returns the pending warnings once and clears them
	public EngineException[] takeWarnings()
	{
		EngineException [] payload = warnings;
		warnings = null;
		return payload;
	}
	
	/**
	 * New warnings are appended after older ones, keeping their order; the first batch is stored
	 * as the array that was passed in.
	 */
	private void addWarnings(EngineException[] more)
	{
		if(warnings == null)
		{
			warnings = more;
			return;
		}
		EngineException[] all = new EngineException[warnings.length + more.length];
		System.arraycopy(warnings, 0, all, 0, warnings.length);
		System.arraycopy(more, 0, all, warnings.length, more.length);
		warnings = all;
	}
	
	public String getCatalog()
	{
		return catalog;
	}
	public String getSchema()
	{
		return schema;
	}
	
	/* Generic function for calls that set state */
	private final void sendOption(Object info, int type)
	{
		// The first parameter slot holds the option code and the value goes into a per-option
		// slot, so setting auto-commit fills slot 0 with 1 and slot 2 with TRUE; an unknown code
		// sends no value.
		request.setCommand(6);
		Object [] params = request.getParameters();
		params[0] = TypeValues.cachedInteger(type);
		//each option kind has its own parameter slot
		switch(type)
		{
		case Session.OPTION_READ_ONLY:
			params[1] = info;
			break;
		case Session.OPTION_AUTO_COMMIT:
		case Session.OPTION_ISOLATION:
			params[2] = info;
			break;
		case Session.OPTION_CLOSE:
			params[3] = info;
			break;
		default:
			break;
		}
		
		ResultMessage result = execute(request);
		if(result.isError())
			throw ErrorFactory.fromResult(result);
	}
	
	/**
	 * Socket transport in which the writer and reader share one 4096-byte buffer and one
	 * GregorianCalendar, so dates are encoded and decoded in the same default time zone. Any
	 * connect or setup failure becomes error 1301.
	 */
	private static class SocketSession extends SessionChannel
	{
		static final int BUFFER_SIZE = 4096;
		final byte [] buffer = new byte[BUFFER_SIZE];
		private Socket socket_;
		protected PacketOutputStream output;
		protected DataInputStream input;
		protected CalendarRowWriter rowWriter;
		protected CalendarRowReader rowReader;
		private final GregorianCalendar calendar;
		
		SocketSession(String host, int portNum, boolean ssl, boolean enableStreaming)
		{
			super();
			calendar = new GregorianCalendar();
			try
			{
				this.socket_ = SocketProvider.getInstance(ssl).connect(host, portNum);
				this.output = new PacketOutputStream(socket_.getOutputStream());
				BufferedInputStream bufferedInput = new BufferedInputStream(this.socket_.getInputStream());
				this.input = new DataInputStream(bufferedInput);
				this.rowWriter = new CalendarRowWriter(buffer, calendar);
				this.rowReader = new CalendarRowReader(rowWriter, calendar);

				// Requests are written to the packet stream and rows are read from the buffered
				// socket input, both in the same streaming mode.
				this.rowWriter.setOutput(this.output);
				this.rowReader.setInput(bufferedInput);
				this.streaming = enableStreaming;
				this.rowWriter.setStreaming(this.streaming);
				this.rowReader.setStreaming(this.streaming);
			}
			catch (Exception e) {
				throw ErrorFactory.wrap(e, 1301, null);
			}
		}
		
		@Override
		final ResultMessage sendRequest(ResultMessage request)
		{
			// The allocation request travels the same write-then-read path as every later command.
			return executeRequest(request);
		}

		@Override
		final ResultMessage executeRequest(ResultMessage request)
		{
			try
			{
				writeRequest(request);
				return readResponse(request);
			}
			catch (Throwable t)
			{
				// Any failure in writing or reading, including an I/O error, is reported as error
				// 1305.
				throw ErrorFactory.wrap(t, 1305, null);
			}
		}	
		
		private final ResultMessage readResponse(ResultMessage requestSent) throws IOException
		{
			ResultMessage response = ResultMessage.read(requestSent, input, rowReader);
			// After each response, the writer and reader are reset onto the shared buffer so the
			// next request starts empty.
			rowWriter.reset(buffer);
			rowReader.reset(buffer.length);
			return response;
		}
		
		private final void writeRequest(ResultMessage request) throws IOException
		{
			request.write(null, this.output, rowWriter);
		}
	}
	
	/**
	 * JNI transport that serializes each request into a byte array, passes it to the communicator
	 * and parses the returned bytes. A new writer is made for every request, but the buffer and
	 * calendar persist across requests.
	 */
	private static class JniSession extends SessionChannel
	{
		private final JniCommunicator communicator; 
		private byte [] buffer;
		private final GregorianCalendar calendar;
		
		JniSession(JniCommunicator comm, boolean enableStreaming)
		{
			super();
			buffer = new byte[4096];
			calendar = new GregorianCalendar();
			communicator = comm;
			super.streaming = enableStreaming;
		}
		
		@Override
		final ResultMessage executeRequest(ResultMessage request)
		{
			CalendarRowWriter rowWriter = new CalendarRowWriter(buffer, calendar);
			rowWriter.setStreaming(super.streaming);
			try
			{
				request.write(rowWriter, false);
			}
			catch (IOException e)
			{
				// A serialization failure is reported as error 458 before anything is sent.
				throw ErrorFactory.wrap(e, 458, null);
			}
			// The writer's final array is kept so the next request writes into it, and that array
			// is what goes to the communicator.
			buffer = rowWriter.getBuffer();
			byte[] response = communicator.execute(buffer);
			return parseResponse(response, request);
		}

		final ResultMessage parseResponse(byte [] response, ResultMessage requestSent)
		{
			// In the reply, byte 0 is a type code passed to parse and the int at offset 1 is the
			// total length; row data is read from offset 1 for the rest of that length.
			int responseLength = JniCommunicator.extractInt(response, 1);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response, 0, responseLength);
			DataInputStream dataInput = new DataInputStream(byteArrayInputStream);
			CalendarRowReader rowReader = new CalendarRowReader(response, 1, responseLength - 1, calendar);
			
			try
			{
				return ResultMessage.parse(null, requestSent, response[0], dataInput, rowReader, true);
			}
			catch (IOException e)
			{
				throw ErrorFactory.wrap(e, 458, null);
			}
		}
		
		@Override
		final ResultMessage sendRequest(ResultMessage request)
		{
			return executeRequest(request);
		}
	}
	
	/**
	 * In-process transport: sendRequest allocates a connection context and looks up its state by
	 * handle and key, and executeRequest hands every later request to that state. This means
	 * executeRequest relies on an earlier successful allocation.
	 */
	private static class DriverSession extends SessionChannel
	{
		private ConnectionContext state;
		private final Logger logger;
		private final LogBuilder logWriter;
		private final ErrorFactory errors;
		
		DriverSession(String database)
		{
			super();
			String connectionServer = ConnectionContext.getServerName(database);
			logger = Logger.getLogger("datadirect.cloud.drivercommunication." + connectionServer);
			logWriter = new LogBuilder(logger);
			errors = new ErrorFactory(null, logWriter);
		}
		
		@Override
		final ResultMessage sendRequest(ResultMessage request)
		{
			ResultMessage allocation = ConnectionContext.allocate(logWriter, errors, request);
			if(!allocation.isError())
			{
				this.state = ContextRegistry.lookup(allocation.getHandle(), allocation.getContextKey());
			}
			
			return allocation;
		}
		
		@Override
		final ResultMessage executeRequest(ResultMessage request)
		{
			return state.execute(request);
		}
	}
	
	/**
	 * Common channel contract: sendRequest carries only the allocation request and executeRequest
	 * carries every later command; streaming is off unless a subclass enables it.
	 */
	private static abstract class SessionChannel
	{
		boolean streaming = false;
		
		private SessionChannel() {}
		
		abstract ResultMessage sendRequest(ResultMessage request);

		abstract ResultMessage executeRequest(ResultMessage request);
	}
}
