package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseConnectionProperties;
import com.ellefen.jdbc.base6_00_000448.BaseObjectFactory;
import com.ellefen.jdbc.base6_00_000448.BaseTypeMetaData;
import com.ellefen.jdbc.base6_00_000448.BaseStatement;
import com.ellefen.jdbc.base6_00_000448.BaseDriverPropertyInfo;
import com.ellefen.jdbc.base6_00_000448.BaseStatementHelper;
import com.ellefen.jdbc.base6_00_000448.BaseConnection;
import com.ellefen.jdbc.base6_00_000448.BaseResultSetHelper;
import com.ellefen.jdbc.base6_00_000448.BaseMetaDataHelper;
import com.ellefen.jdbc.base6_00_000448.BaseWarnings;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.CoreConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.persist.DatabaseProperties;
import com.ellefen.phoenix6_00_0307.sql.result.ResultError;
import com.ellefen.util6_00_000223.ResourceProperties;

import java.io.File;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CloudConnectionBase extends BaseConnection {
	static String revision = "$Revision: #2 $";

	// Cloud-specific properties that can go in the connection string
	public static final String TRANSACTION_MODE = "transactionmode";
	public static final String STMT_CALL_LIMIT = "stmtcalllimit";
	public static final String STMT_CALL_LIMIT_BEHAVIOR = "stmtcalllimitbehavior";
	public static final String READ_ONLY = "readonly";
	public static final String CONFIG_OPTIONS = "configoptions";
	public static final String CREATE_DB = "createdb";
	public static final String CREATE_MAP = "createmap";
	public static final String FETCH_SIZE = "fetchsize";
	public static final String LOG_CONFIG_FILE = "logconfigfile";
	public static final String ENABLE_SCROLLABLE_RESULT_SETS = "enablescrollableresultsets";
	public static final String RESULT_MEMORY_ROWS = "resultmemoryrows";
	public static final String QUERY_EVALUATION_MODE = "queryevaluationmode";
	public static final String ASYNC_QUEUE_SIZE = "asyncqueuesize";
	public static final String RESULT_MEMORY_SIZE = "resultmemorysize";
	public static final String FETCH_MEMORY_SIZE = "fetchmemorysize";
	public static final String SQL_ENGINE_MODE = "sqlenginemode";
	public static final String SERVER_PORT_NUMBER = "serverportnumber";
	public static final String SERVER_HOST_NAME = "serverHostName";
	public static final String PERSISTENCE_INFO = "persistenceInfo";
	public static final String PERSISTENCE_ID = "persistenceID";
	public static final String DISABLE_FEATURES = "disableFeatures";
	public static final String CLIENT_TIMEZONE = "clientTimezone";
	public static final String APP_WORKAROUNDS = "appworkarounds";
	public static final String ENABLE_STREAMING = "enablestreaming";
	public static final String SCHEMA_MAP = "schemamap";
	public static final String SCHEMA_DEFINITION = "schemadefinition";
	public static final String ALLOW_RELATIVE_SCHEMA_MAP = "allowrelativeschemamap";
	public static final String ALLOW_RELATIVE_SCHEMA_DEFINITION = "allowrelativeschemadefinition";

	public static final String SQL_ENGINE_MODE_SERVER =  "server";
	public static final String SQL_ENGINE_MODE_DIRECT =  "direct";
	public static final String SQL_ENGINE_MODE_DIRECT_SERIAL =  "directserial";
	public static final String SQL_ENGINE_MODE_BROKER =  "broker";
	public static final String SQL_ENGINE_MODE_DEFAULT = SQL_ENGINE_MODE_DIRECT;
	public static final String DEFAULT_SERVER_PORT = Integer.toString(9001);
	public static final String DEFAULT_HOST_NAME = "localhost";

	// Values for cloud-specific property STMT_CALL_LIMIT_BEHAVIOR
	public static final String RETURN_RESULTS_BEHAVIOR = "ReturnResults";
	public static final String ERROR_ALWAYS_BEHAVIOR = "ErrorAlways";

	// Values for cloud-specific property TRANSACTION_MODE
	public static final String BATCH_EMULATED_MODE = "BatchEmulated";
	public static final String IGNORE_TRANSACTION_MODE = "Ignore";
	public static final String NO_TRANSACTIONS_MODE = "NoTransactions";

	public static final String NO_TRANSACTIONS_DEFAULT = NO_TRANSACTIONS_MODE;

	// Transaction modes
	static final int TRANSACTION_MODE_BATCH_EMULATED = 0;
	static final int TRANSACTION_MODE_IGNORE = 1;
	static final int TRANSACTION_MODE_NONE = 2;
	
	// Scrollable mode
	static final int DEFAULT_SCROLLABLE_MODE = 1;
	static final int SCROLLABLE_MODE_SCROLLABLE = 3;

	// Other constants
	public static final String EMPTY_STRING = "";
	
	public static final String CREATE_NOT_EXIST = "NotExist";
	
	public static final int DEFAULT_FETCH_SIZE = 100;

	public static final int FLAG_ENABLED = 1;

	CoreConnection nativeConnection;
	boolean closed;
	private int fetchSize;
	private int transactionMode;
	private int scrollableMode = DEFAULT_SCROLLABLE_MODE;
	protected int stmtCallLimit = 0;
	private Calendar calendar;
	int sqlEngineMode;
	public boolean allowRelativeSchema; // Allow a schema map path relative to the working directory
	private static final String DEFAULT_USER_NAME = "USER";

	/**
	 * Closes the native connection if the object is collected while still open. Errors are
	 * discarded because there is no caller to report them to.
	 */
	@Override
	protected void finalize() {
		try {
			close();
		}
		catch (SQLException ex) { }
	}

	/**
	 * Configures logging and, only when the derived logger is enabled at FINER or finer, returns a
	 * log specification string. Otherwise it returns null. The logger name uses the file name
	 * without its directories, so "/a/b/x.properties" gives "datadirect.jdbc.cloud.x.properties".
	 */
	public static String getLogSettings(String logConfigFileOption, String msgNative) {
		ConnectionContext.configureLogging(logConfigFileOption, msgNative);
		// Figure out the logger name based on the config file name.
		File cfgFile = new File(logConfigFileOption);
		final String cfgFileName = cfgFile.getName();    // Strip the directories.
		String loggerName = "datadirect.jdbc.cloud." + cfgFileName;
		Logger log = Logger.getLogger(loggerName);
		if (log.isLoggable(Level.FINER)) {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append("log=(generic)com.ellefen.phoenix6_00_0307.jdbc.CloudCommonLoggingWriter:");
			sb.append(loggerName);
			// At FINEST the specification also gets ";logIS=yes".
			if(log.isLoggable(Level.FINEST)){
				sb.append(";logIS=yes");
			}
			sb.append(")");
			return sb.toString();
		}
		else {
			return null;
		}
	}


	@Override
	protected String getDefaultCatalog() throws SQLException {
		// For Cloud we don't have a default catalog
		return "";
	}

	/**
	 * The schema the engine opened the schema map in.
	 */
	@Override
	protected String getDefaultSchema() throws SQLException {
		return nativeConnection.getSession().getSchema();
	}

	/**
	 * @see java.sql.Connection
	 */
	@Override
	public void close() throws SQLException {
		// JDBC - close() has no effect on an already closed connection.
		if (closed)
			return;

		// closed is set only after the native close returns, so a second close is a no-op.
		if (nativeConnection != null)
			nativeConnection.close();
		nativeConnection = null;
		closed = true;
	}

	/**
	 * This always reports the connection as valid and does not contact the native connection.
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected boolean supportsTransactions() {
		return true;
	}

	/**
	 * Factory method to create a DatabaseMetaData.
	 * @return a DatabaseMetaData implementation
	 * @exception SQLException
	 */
	@Override
	protected BaseMetaDataHelper createMetaDataHelper() throws SQLException {
		return new CloudMetaDataBase(this);
	}

	/**
	 * Factory method to create a Statement.
	 * @param resultSetType a resultSetType
	 * @param resultSetConcurrency
	 * @return a Statement implementation
	 * @exception SQLException
	 */
	@Override
	protected BaseStatement createStatement(int resultSetType,
			int resultSetConcurrency)
			throws SQLException {
		return new CloudStatement(this);
	}


	/**
	 * Factory method to create a StatementHelper.
	 * @return a StatementHelper implementation
	 * @exception SQLException
	 */
	@Override
	public BaseStatementHelper createStatementHelper() throws SQLException {
		return new CloudStatementHelper(this);
	}

	/**
	 * Factory method to create a ResultSetHelper.
	 * @return a ResultSetHelper implementation.
	 */
	@Override
	public BaseResultSetHelper createResultSetHelper() {
		return new CloudResultSetHelper(this);
	}

	/**
	 * These defaults should match the fallbacks used in connect: fetch size 100, ErrorAlways and
	 * NoTransactions. The call limit default is whatever stmtCallLimit holds when properties are
	 * declared.
	 */
	@Override
	protected void declareProperties(BaseDriverPropertyInfo info) {
		// Boolean values, valid choices for these properties
		String choiceValues[] = { "false", "true" };

		// --- Declare cloud-specific properties that can be set via the connection string ---
		info.addProperty("user", "user ID", "", null, true);
		info.addProperty("password", "Password", "", null, true);
		info.addProperty("databaseName", "Database Name", "", null, false);
		info.addProperty(STMT_CALL_LIMIT, "Statement Call Limit", Integer.toString(stmtCallLimit), null, false);

		String updatedStmtCallLimit[] = { RETURN_RESULTS_BEHAVIOR, ERROR_ALWAYS_BEHAVIOR };
		// The choices are only these two values, and connect compares them case-insensitively.
		info.addProperty(STMT_CALL_LIMIT_BEHAVIOR, "Statement Call Limit Behavior", ERROR_ALWAYS_BEHAVIOR, updatedStmtCallLimit, false);
		info.addProperty(READ_ONLY, "Read Only", "false", choiceValues, false);
		info.addProperty(CONFIG_OPTIONS, "Config Options", "", null, false);
		String choices []= { CREATE_NOT_EXIST, "ForceNew", "No" };
		info.addProperty(CREATE_DB, "Create Database", CREATE_NOT_EXIST, choices, false);
		info.addProperty(CREATE_MAP, "Create Map", CREATE_NOT_EXIST, new String[] { CREATE_NOT_EXIST, "ForceNew", "No" }, false);
		info.addProperty(FETCH_SIZE, "Fetch Size", Integer.toString(DEFAULT_FETCH_SIZE), null, false);
		String choiceValues2[] = { BATCH_EMULATED_MODE, NO_TRANSACTIONS_MODE, IGNORE_TRANSACTION_MODE };
		info.addProperty(TRANSACTION_MODE, "Transaction Mode", NO_TRANSACTIONS_DEFAULT, choiceValues2, false);
		info.addProperty(LOG_CONFIG_FILE, "Log Config File", "ddlogging.properties", null, false);
		info.addProperty(SCHEMA_MAP, "Schema Map Location", "", null, false);
		info.addProperty("bulkLoadBatchSize", "Specifies the number of rows that the driver sends to the database at a time during bulk operations.", "10000", null, false);
	}

	/**
	 * Reconnects with a fresh property set holding only the adapter and connection string, and an
	 * empty connect string.
	 */
	@Override
	public void saveCloudConfig() throws SQLException {
		com.ellefen.phoenix6_00_0307.sql.persist.DatabaseProperties props = new com.ellefen.phoenix6_00_0307.sql.persist.DatabaseProperties();

		String cloudAdapter = super.connectProperties.get("cloudAdapter");
		String cloudConnectionString = super.connectProperties.get("cloudconnectionstring");
		props.setProperty("clouddb.adapter", cloudAdapter);
		props.setProperty("clouddb.connection_string", cloudConnectionString);

		connect(props, "");
	}
	
	/**
	 * 
	 * @param str1
	 * @param str2
	 * @return str1 if str1 is not null/empty. Otherwise, str2 is returned.
	 */
	public static String firstNonEmpty(String str1,String str2){
		if(str1 == null || str1.length() == 0) return str2;
		else return str1;
	}
	
	/**
	 * Returns the schemamap value, or schemadefinition when schemamap is null or empty. The result
	 * may still be null.
	 */
	public static String getSchemaMap(BaseConnectionProperties props){
		String location = props.get(SCHEMA_MAP);
		if(null == location || location.length() == 0){
			location = props.get(SCHEMA_DEFINITION);
		}
		return location;
	}
	
	public Boolean isRelativeSchemaAllowedByDefault(){
		return true;
	}
	
	/**
	 * The schema map flag is checked first, then the schema definition flag. When neither is set,
	 * the overridable default applies, which is true here.
	 */
	public Boolean isRelativeSchemaAllowed(){
		String allowRelative = super.connectProperties.get(ALLOW_RELATIVE_SCHEMA_MAP);
		if(null==allowRelative || allowRelative.isEmpty())
			allowRelative = super.connectProperties.get(ALLOW_RELATIVE_SCHEMA_DEFINITION);
		if(null==allowRelative || allowRelative.isEmpty())
			return isRelativeSchemaAllowedByDefault();
		else
			return DataUtils.isTruthy(allowRelative);
	}
	
	/** Figure out where the config file lives/should live. If the schema map property (or the schemadefinition
	 * property) is present, its value is used, with db or filename appended when it ends with a separator.
	 * Otherwise a given db is resolved against the working directory, or filename is placed under the
	 * application data folder (on Windows) or the home directory (elsewhere), under the product name.
	 * @param db assumed to be null or a filename
	 * @param filename the file name used when no db is given
	 * @return the resolved file name
	 * @throws SQLException (for an invalid path)
	 */
	public String resolveSchemaPath(String db, String filename) throws SQLException{
		// The schemamap property wins over schemadefinition. This must run before
		// validateConfigPath, which reads allowRelativeSchema.
		String fileName = getSchemaMap(super.connectProperties);
		allowRelativeSchema = isRelativeSchemaAllowed();
		String os = System.getProperty("os.name");
		boolean isWindows = false;
		if (os.toLowerCase().contains("win"))	{
			isWindows = true;
		}
		
		// With no schema map and no db, a per-user default location built from the product name is
		// used.
		if ((null == fileName || fileName.length() == 0)
				&& (null == db || db.length() == 0)) {
			/* Figure out a reasonable default filename.
			 * So, on Windows, it'll be %LOCALAPPDATA%\Progress\DataDirect\[product name here]_Schema\[filename].
			 * Anywhere else, it'll be ~/progress/datadirect/[product name here]_schema/[filename].
			 */
			if (isWindows) {

				String s = System.getenv("LOCALAPPDATA");
				// Falls back to APPDATA when LOCALAPPDATA is not set.
				if(null == s)
					s = System.getenv("APPDATA");
				s += "\\Progress\\DataDirect\\" + super.driverContext.productName + "_Schema\\";
				fileName = s + filename;
			}
			else {
				String s = System.getProperty("user.home");
				s += "/progress/datadirect/" + super.driverContext.productName + "_schema/";
				fileName = s + filename;
			}
		} else if ((null == fileName || fileName.length() == 0) && null != db) {
			File dbFile = new File(db);
			if(dbFile.isAbsolute()) fileName = dbFile.getAbsolutePath();
			else fileName = System.getProperty("user.dir") + File.separator + db;
		} else if(null!=fileName && fileName.length()>0 && fileName.endsWith(File.separator)) {
			if(null!=db && db.length()!=0){
				fileName += db;
			} else {
				fileName += filename;
			}
		}

		/* if we've gotten this far, interpret the filename to complete the operation*/
		String schemaMapPath = validateConfigPath(fileName);

		return schemaMapPath;
	}

	/**
	 * This method ensures the driver can resolve the provided config file path unambiguously.
	 * It takes as a parameter the complete path, including filename.
	 * @param filename The complete path of the .config file to validate
	 * @return the config file path without the .config extension
	 * @throws SQLException in general for incorrect paths, unwriteable paths, etc...
	 */
	public String validateConfigPath(String filename) throws SQLException {
		/*Step 1: interpret the fileName for the final time so we can validate a path. The filename needs to be fully completed.
		 * That means, it's now just a path name. [name].config.*/
		if(null == filename || filename.length() == 0) {
			throw super.exceptions.createException(7010, "08001");
		}
		// The name is normalised to end in ".config" and the suffix is stripped again on return,
		// so "a" and "a.config" both yield "a".
		if(!filename.endsWith(".config")){
			filename = filename.concat(".config");
		}
		// The path checks and directory creation run only when no persistenceInfo is supplied.
		String persistInfo = super.connectProperties.get(CloudConnectionBase.PERSISTENCE_INFO);
		if(null==persistInfo || persistInfo.length() == 0){
			File file = new File(filename);
			// A relative path is rejected unless relative schema paths are allowed.
			if(!allowRelativeSchema && !file.isAbsolute()) throw super.exceptions.createException(7006, "08001");
			if (file.exists()) {
				if(file.isDirectory())
					throw super.exceptions.createException(7007, "08001");
			} else {
				File parentDir = file.getParentFile();
				if (null != parentDir) {
					if(parentDir.exists()){
						if(!parentDir.isDirectory())
							throw super.exceptions.createException(7008, new String[]{parentDir.getPath()}, "08001");
					} else {
						try {
							// Missing parent directories are created here so the config file can
							// be written later.
							if (!parentDir.mkdirs() && !parentDir.isDirectory())
								throw super.exceptions.createException(7009, new String[]{parentDir.getPath()}, "08001");
						} catch (Exception e) {
							throw super.exceptions.createException(7009, new String[]{parentDir.getPath()}, "08001");
						}
					}
				}
			}
		}
		return filename.substring(0, filename.length() - ".config".length());
	}

	
	/**
	 * Appends "key=value;" in connection-string form and appends nothing when value is null. A
	 * value with no quotes, '=' or ';' goes in bare. Otherwise it is wrapped in whichever quote
	 * character it does not contain. If it holds both kinds, it is single-quoted with each inner
	 * single quote doubled, so it's "x" becomes 'it''s "x"'.
	 */
	static public void appendProperty(StringBuilder sb, String key, String value) {
		if (value != null) {
			sb.append(key);
			sb.append('=');

			boolean hasSingleQuote = value.indexOf('\'') != -1;
			boolean hasDoubleQuote = value.indexOf('\"') != -1;
			if (!hasSingleQuote && !hasDoubleQuote && value.indexOf('=') == -1 && value.indexOf(';') == -1)
				sb.append(value);
			else if (!hasDoubleQuote) {
				sb.append('\"');
				sb.append(value);
				sb.append('\"');
			}
			else if (!hasSingleQuote) {
				sb.append('\'');
				sb.append(value);
				sb.append('\'');
			}
			else {
				// Both quote kinds are present, so only doubling the single quotes keeps the value
				// readable as one token.
				sb.append('\'');
				int len = value.length();
				for (int i = 0; i < len; i++) {
					char ch = value.charAt(i);
					if (ch == '\'')
						sb.append("\'\'");
					else
						sb.append(ch);
				}
				sb.append('\'');
			}
			sb.append(";");
		}
	}
	
	/**
	 * Upper-cases the name, drops leading characters until one can start a Java identifier, and
	 * then keeps only identifier characters, '@' and '.'. For example, "1john.doe@x-y" becomes
	 * "JOHN.DOE@XY". Null or empty input gives the empty string, while input with nothing usable
	 * gives "USER".
	 */
	public static String sanitizeUserName(final String username){
		if(null==username || username.length() == 0) return EMPTY_STRING;
		StringBuilder str = new StringBuilder();
		for(int i=0;i<username.length();++i){
			char c = Character.toUpperCase(username.charAt(i));
			if(str.length()==0){
				if(Character.isJavaIdentifierStart(c)){
					str.append(c);
				}
			}else if(Character.isJavaIdentifierPart(c) || c=='@' || c=='.'){
				str.append(c);
			}
		}
		if(str.length()==0)
			return DEFAULT_USER_NAME;
		else
			return str.toString(); 
	}

	/**
	 * Get the character encoding to use for this connection.
	 * @return the string representing the character encoding.
	 */
	@Override
	public String getEncoding() {
		return "utf-8";
	}
	/**
	 * Does this connection support Unicode?
	 * @return true Cloud supports Unicode
	 */
	@Override
	public boolean supportsUnicode() {
		return true;
	}
	
	public final void connectWithProperties(Properties props,
			String connectString) throws SQLException {
		// Convert the properties to a DatabaseProperties
		connect(new DatabaseProperties(props), connectString);
	}
	
	/**
	 * Validates and translates connection properties into props and opens the native connection.
	 * Every invalid value is rejected with SQLState 08001 before anything is opened.
	 */
	final void connect(DatabaseProperties props, String connectString) throws SQLException {
		// Open or create the Cloud DB

		// Allow an application to override the default fetch size for Cloud
		String fetchSizeStr = super.connectProperties.get(FETCH_SIZE);
		// A missing fetch size makes parseInt throw and is reported like a bad number. Zero is
		// accepted, but negatives are not.
		try {
			fetchSize = Integer.parseInt(fetchSizeStr);

			if (fetchSize < 0)
				throw super.exceptions.createException(7005, new String[] {FETCH_SIZE }, "08001");
		}
		catch (NumberFormatException ex) {
			throw super.exceptions.createException(7005, new String[] {FETCH_SIZE }, "08001");
		}

		// Default to NO TRANSACTIONS mode, unless BATCH mode is explicitly requested.
		String tranMode = getStringProperty(TRANSACTION_MODE, NO_TRANSACTIONS_DEFAULT);
		if (tranMode.equalsIgnoreCase(BATCH_EMULATED_MODE))
			transactionMode = TRANSACTION_MODE_BATCH_EMULATED;
		else if (tranMode.equalsIgnoreCase(IGNORE_TRANSACTION_MODE))
			transactionMode = TRANSACTION_MODE_IGNORE;
		else
			transactionMode = TRANSACTION_MODE_NONE;	// NoTransactions

		String val = super.connectProperties.get(ENABLE_SCROLLABLE_RESULT_SETS);
		// Only 1 (not scrollable) and 3 (scrollable) are accepted
		if (val != null) {
			try{
				scrollableMode = Integer.parseInt(val);
				if(scrollableMode!=DEFAULT_SCROLLABLE_MODE && scrollableMode!=SCROLLABLE_MODE_SCROLLABLE) {  
					throw super.exceptions.createException(7005, new String[] {ENABLE_SCROLLABLE_RESULT_SETS}, "08001");
				}
			}
			catch (Exception ex){
				throw super.exceptions.createException(7005, new String[] {ENABLE_SCROLLABLE_RESULT_SETS}, "08001");
			}
		}

		int limit = getIntProperty(STMT_CALL_LIMIT, stmtCallLimit);
		// 1 means ErrorAlways and 2 means ReturnResults. Any unrecognised behavior string keeps 1.
		int behavior = 1;
		String behaviorStr = getStringProperty(STMT_CALL_LIMIT_BEHAVIOR, ERROR_ALWAYS_BEHAVIOR);   // ErrorAlways or ReturnResults
		if (behaviorStr.equalsIgnoreCase(RETURN_RESULTS_BEHAVIOR))
			behavior = 2;

		boolean bReadOnly = super.connectProperties.getBoolean(READ_ONLY);
		props.setBoolean("shutdown", true);
		String persistInfoStr = super.connectProperties.get(PERSISTENCE_INFO);
		// When persistenceInfo is present, the lock file is turned off.
		if(null != persistInfoStr && persistInfoStr.length() > 0){
			props.setProperty("hsqldb.lock_file", "false");
		}

		String resultMemoryRowsStr = super.connectProperties.get(RESULT_MEMORY_ROWS);
		if (resultMemoryRowsStr != null) {
			props.setProperty("cloudresultmemoryrows", resultMemoryRowsStr);
		}

		String asyncQueueSizeStr = super.connectProperties.get(ASYNC_QUEUE_SIZE);
		if (asyncQueueSizeStr != null) {
			props.setProperty("cloudasyncqueuesize", asyncQueueSizeStr);
		}

		String resultmemorysizeStr = super.connectProperties.get(RESULT_MEMORY_SIZE);
		if (resultmemorysizeStr != null) {
			props.setProperty("cloudresultmemorysize", resultmemorysizeStr);
		}

		String fetchmemorysizeStr = super.connectProperties.get(FETCH_MEMORY_SIZE);
		if (fetchmemorysizeStr != null) {
			props.setProperty("cloudfetchmemorysize", fetchmemorysizeStr);
		}

		// Set default value regardless
		props.setInt("cloudqueryevaluationmode", getIntProperty(QUERY_EVALUATION_MODE, 1));

		// Unlike the transaction mode, an unknown engine mode is an error. An empty value means
		// direct.
		String sqlEngineModeStr = getStringProperty(SQL_ENGINE_MODE, SQL_ENGINE_MODE_DEFAULT);
		if (sqlEngineModeStr.equalsIgnoreCase(SQL_ENGINE_MODE_DIRECT))
			sqlEngineMode = 0;
		else if (sqlEngineModeStr.equalsIgnoreCase(SQL_ENGINE_MODE_SERVER))
			sqlEngineMode = 1;
		else if (sqlEngineModeStr.equalsIgnoreCase(SQL_ENGINE_MODE_DIRECT_SERIAL))
			sqlEngineMode = 2;
		else if (sqlEngineModeStr.equalsIgnoreCase(SQL_ENGINE_MODE_BROKER))
			sqlEngineMode = 3;
		else
			throw super.exceptions.createException(7005, new String[] {SQL_ENGINE_MODE}, "08001");

		int portNum = getIntProperty(SERVER_PORT_NUMBER, 9001);
		String serverHostName = getStringProperty(SERVER_HOST_NAME, DEFAULT_HOST_NAME);

		// Prepare additional options for streaming
		String enableStreamingStr = super.connectProperties.get(ENABLE_STREAMING);
		if (enableStreamingStr != null) {
			props.setProperty("cloudenablestreaming", enableStreamingStr);
		}

		// Warnings produced while opening are copied only after a successful open.
		try {
			nativeConnection = CoreConnection.open(props, connectString, limit, behavior,
					sqlEngineMode,
					serverHostName, portNum,
					bReadOnly);
			// After open/create check for any non-fatal errors.
			copyErrors(super.warnings);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	/**
	 * A value that does not parse as an int silently yields the default instead of an error.
	 */
	public int getIntProperty(String tag, int defaultValue) {
		int value = defaultValue;
		String str = super.connectProperties.get(tag);
		try {
			if (str != null) {
				value = Integer.parseInt(str);
			}
		}
		catch (Exception ex) { }
		return value;
	}

	/**
	 * An empty property counts as missing and gets the default.
	 */
	final String getStringProperty(String tag, String defaultValue) {
		String value = super.connectProperties.get(tag);
		if (value == null || value.length() == 0)
			value = defaultValue;
		return value;
	}

	// JDBC methods

	@Override
	public void setAutoCommit(boolean enable) throws SQLException {
		try {
			if (nativeConnection != null)
				nativeConnection.setAutoCommit(enable);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	/**
	 * In Ignore mode a commit is a no-op and never reaches the native connection.
	 */
	@Override
	protected void commit() throws SQLException {
		if (transactionMode == TRANSACTION_MODE_IGNORE) {
			return;
		}

		try {
			nativeConnection.commit();

			// After commit, copy over any warnings that may have resulted.
			copyErrors(super.warnings);
		}
		catch(com.ellefen.phoenix6_00_0307.sql.EngineBatchException ex){
			throw wrapBatchErrors(ex);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	/**
	 * In Ignore mode a rollback cannot undo anything, so it fails with 25000 instead of silently
	 * succeeding.
	 */
	@Override
	protected void rollback() throws SQLException {
		if (transactionMode == TRANSACTION_MODE_IGNORE)
			throw super.exceptions.createException(7002, "25000");
		
		try {
			nativeConnection.rollback();

			// After rollback, copy over any warnings that may have resulted.
			copyErrors(super.warnings);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	/**
	 * Ignore mode accepts a transaction without doing anything, NoTransactions refuses it with
	 * HYC00, and BatchEmulated makes the native connection writable.
	 */
	@Override
	protected void beginTransaction() throws SQLException {
		if (transactionMode == TRANSACTION_MODE_IGNORE) 
			return;  // do nothing
		else if (transactionMode == TRANSACTION_MODE_NONE)
			throw super.exceptions.createException(7001, "HYC00");
		try {
			nativeConnection.setReadOnly(false);
			copyErrors(super.warnings);
		}
		catch(com.ellefen.phoenix6_00_0307.sql.EngineBatchException ex){
			throw wrapBatchErrors(ex);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	/**
	 * This runs in every transaction mode and puts the native connection back to read-only.
	 */
	@Override
	protected void endTransaction() throws SQLException {
		try {
			nativeConnection.setReadOnly(true);
			copyErrors(super.warnings);
		}
		catch(com.ellefen.phoenix6_00_0307.sql.EngineBatchException ex){
			throw wrapBatchErrors(ex);
		}
		catch (com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
			throw wrapException(ex);
		}
	}

	@Override
	protected boolean isScrollable() {
		return scrollableMode==SCROLLABLE_MODE_SCROLLABLE;
	}
	
	final int getFetchSize() {
		return fetchSize;
	}

	final int getTransactionMode() {
		return transactionMode;
	}

	protected void setTimeZone(String id) {
		calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
	}

	/**
	 * Without setTimeZone, a calendar in the JVM default time zone is created on first use.
	 */
	final Calendar getCalendar() {
		if (calendar == null)
			calendar = Calendar.getInstance();
		return calendar;
	}

	public abstract String getServerName() throws PhoenixException;
	public abstract String getDatabaseName() throws PhoenixException;

	/**
	 * Builds " (C<buildid>." followed by the text of productVersion after its first '('. When
	 * cloud.properties cannot be loaded, the build id is "??". For example, build id 42 and "6.0
	 * (B0123)" give " (C42.B0123)".
	 */
	@Override
	protected String formatVersion (String productVersion) {
		String verStr = "";
		String cloudVers = "??";
		try {
			// Get revision from the properties file.
			ResourceProperties productProperties = new ResourceProperties(new CloudBuildInfo().getClass(), "cloud.properties");
			Properties props = productProperties.load();
			cloudVers = props.getProperty("buildid",cloudVers);
		}
		catch (com.ellefen.util6_00_000223.ResourceException ex) {  /* ignore */ }

		// get the internal build number from productVersion
		verStr = " (C" + cloudVers + ".";
		// With no '(' present, indexOf returns -1, so the whole productVersion is appended.
		int first = productVersion.indexOf('(');
		verStr += productVersion.substring(first + 1);
		return verStr;
	}

	final SQLException wrapResultError(ResultError ex) {
		return super.exceptions.createException(6001, new String [] { ex.getErrorText() }, ex.getStateCode(), ex.getVendorCode(), null);
	}

	final SQLException wrapException(com.ellefen.phoenix6_00_0307.sql.EngineException ex) {
		return super.exceptions.createException(6001, new String [] { ex.getMessage() }, ex.getStateCode(), ex.getVendorCode(), ex);
	}
	
	/**
	 * Folds a batch failure into one SQLException chain. The head wraps the batch exception
	 * itself, and its next-exception chain holds the individual errors in their original order.
	 * With errors e0 and e1 the result is batch, then e0, then e1.
	 */
	final SQLException wrapBatchErrors(com.ellefen.phoenix6_00_0307.sql.EngineBatchException ex){
		int len = ex.getErrorCount();
		SQLException firstException = null,secondException=null;
		// Walking backwards lets each new wrapper link to the one built just before it, so error 0
		// ends up first in the chain without a tail pointer.
		for(int i=len-1;i>=0;--i){
			secondException = wrapException(ex.getError(i));
			if(null!=firstException)
				secondException.setNextException(firstException);
			firstException = secondException;
			secondException = null;
		}
		secondException = wrapException((com.ellefen.phoenix6_00_0307.sql.EngineException)ex);
		if(null!=firstException)
			secondException.setNextException(firstException);
		return secondException;
	}

	/**
	 * Each pending native error becomes a warning with code 6001. Callers use this after open,
	 * commit, rollback and read-only changes.
	 */
	final void copyErrors(BaseWarnings warnings) {
		com.ellefen.phoenix6_00_0307.sql.EngineException[] errors = nativeConnection.getErrors();
		if (errors != null) {
			for (int i = 0; i < errors.length; i++) {
				warnings.addWarning(6001, new String [] { errors[i].getMessage() }, errors[i].getStateCode(), errors[i].getVendorCode());
			}
		}
	}

	/**
	 * Return the message text for the given message number.
	 * @param msgNumber
	 * @return string containing the message
	 */
	public abstract String getMessage(int msgNumber);

	public CoreConnection getNativeConnection() {
		return nativeConnection;
	}

	/**
	 * Factory method to create an object factory.
	 */
	@Override
	public BaseObjectFactory createObjectFactory(int ddApiObjectServerType, BaseTypeMetaData metaData) {
		// Type codes 51 to 61 get the cloud factories. Any other code is handled by the base
		// connection.
		switch (ddApiObjectServerType) {
		case 51:
			return new CloudArrayObjectFactory(super.driverContext);
		case 52:
			return new CloudBlobObjectFactory(super.driverContext);
		case 53:
			return new CloudBlobOctetsValueFactory(super.driverContext,
					metaData.getMaxLength());
		case 54:
			return new CloudClobObjectFactory(super.driverContext);
		case 55:
			return new CloudClobCharsValueFactory(super.driverContext);
		case 56:
			return new CloudDatalinkObjectFactory(super.driverContext);
		case 57:
			return new CloudDatalinkValueFactory(super.driverContext);
		case 58:
			return new CloudFileObjectFactory(super.driverContext);
		case 59:
			return new CloudRowIdObjectFactory(super.driverContext,
					metaData.getRowIdType());
		case 60:
			return new CloudRowIdValueFactory(super.driverContext,
					metaData.getRowIdType());
		case 61:
			return new CloudTableValueFactory(super.driverContext);
		default:
			return super.createObjectFactory(ddApiObjectServerType, metaData);
		}
	}
}
