package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.sforcebase.LicenseChecker;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A connection of a driver, below its JDBC surface (BaseJdbcConnection). BaseDriver.connect
 * creates the driver's &lt;Name&gt;ImplConnection, a subclass, and opens it: the connection
 * declares its properties, checks the license (LicenseChecker), logs its properties and connects
 * (saveCloudConfig). Subclasses implement the hooks below.
 */
public abstract class BaseConnection {

	/**
	 * The values of connectionProperties.
	 */
	protected BaseConnectionProperties connectProperties;

	/**
	 * The properties the connection was opened with, and the defaults of the properties it
	 * declares (declareProperties(BaseDriverPropertyInfo)) that were not given.
	 */
	protected ConnectionAttributes connectionProperties;

	protected final BaseExceptions exceptions = new BaseExceptions(this);

	protected final BaseWarnings warnings = new BaseWarnings(this);

	protected BaseDriverContext driverContext;

	/**
	 * The JDBC connection that wraps this one, set when it is made.
	 */
	protected BaseJdbcConnection implConnection;

	private final BaseLicense license = new BaseLicense();

	/**
	 * Opens the connection. License errors and failures to connect are thrown; the license's
	 * warnings are kept with the connection's warnings.
	 *
	 * @param schemaName the name BaseDriver.resolveSchemaName gives, for the log
	 */
	final void open(ConnectionAttributes attributes, String schemaName) throws SQLException {
		BaseDriverPropertyInfo declared = new BaseDriverPropertyInfo();
		declareProperties(declared);
		declared.addDefaults(attributes);
		connectionProperties = attributes;
		connectProperties = new BaseConnectionProperties(attributes);
		driverContext = new BaseDriverContext(getLongName());

		// Checked before anything is opened. checkTrialExpiry reads the driver name that
		// checkLicense looks up.
		LicenseChecker checker = new LicenseChecker(this);
		if (license.doCPUCheck()) {
			checker.checkLicense();
			checker.checkTrialExpiry();
		}
		if (license.doLicenseTermCheck()) {
			checker.checkLongTermLicense();
		}

		Logger logger = Logger.getLogger(getClass().getName());
		if (logger.isLoggable(Level.CONFIG)) {
			LogSink sink = new LogSink();
			declareProperties(sink);
			logger.config("Opening " + schemaName + ": " + sink.format(attributes));
		}
		saveCloudConfig();
	}

	public BaseExceptions getExceptionFactory() {
		return exceptions;
	}

	public BaseWarnings getWarningCollector() {
		return warnings;
	}

	/**
	 * The name the driver registers under, e.g. "SForce"; the license file keys its entry by it.
	 */
	public String getDriverName() {
		return getShortName();
	}

	/**
	 * Whether this is a trial build, which stops working 15 days after its first use. This build
	 * is not one.
	 */
	public boolean isTrial() {
		return false;
	}

	/**
	 * The end of a term license in milliseconds since 1970, or 0 for a license without a term,
	 * which this build's is.
	 */
	public long getLicenseTermEnd() {
		return 0;
	}

	/**
	 * The message with that number in the form SSSSS text: its SQLSTATE, a space and its text,
	 * with $$ where arguments go.
	 */
	public abstract String getMessage(int msgNumber);

	/**
	 * Declares the connection's properties: what Driver.getPropertyInfo lists, with their
	 * defaults.
	 */
	protected abstract void declareProperties(BaseDriverPropertyInfo info);

	/**
	 * Declares the driver's property definitions to the sink that logs the connection's
	 * properties.
	 */
	protected abstract void declareProperties(LogSink logSink);

	/**
	 * Connects with the properties the connection was opened with; the last step of opening.
	 */
	protected abstract void saveCloudConfig() throws SQLException;

	public abstract void close() throws SQLException;

	/**
	 * Whether the connection can still be used.
	 */
	public abstract boolean isValid();

	protected abstract String getDefaultCatalog() throws SQLException;

	/**
	 * The schema the connection's statements use when they name none.
	 */
	protected abstract String getDefaultSchema() throws SQLException;

	protected abstract boolean supportsTransactions();

	/**
	 * Passes the auto-commit mode on; BaseJdbcConnection has begun or ended the transaction
	 * before.
	 */
	protected abstract void setAutoCommit(boolean enable) throws SQLException;

	protected abstract void commit() throws SQLException;

	protected abstract void rollback() throws SQLException;

	/**
	 * Called when auto-commit is turned off: later changes wait for commit or rollback.
	 */
	protected abstract void beginTransaction() throws SQLException;

	/**
	 * Called when auto-commit is turned back on, after the commit.
	 */
	protected abstract void endTransaction() throws SQLException;

	/**
	 * The DatabaseMetaData of the connection.
	 */
	protected abstract BaseMetaDataHelper createMetaDataHelper() throws SQLException;

	protected abstract BaseStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException;

	protected abstract BaseStatementHelper createStatementHelper() throws SQLException;

	protected abstract BaseResultSetHelper createResultSetHelper();

	protected abstract boolean isScrollable();

	/**
	 * The character encoding of the connection's strings.
	 */
	protected abstract String getEncoding();

	protected abstract boolean supportsUnicode();

	/**
	 * The text that follows the driver's version in its full version string.
	 */
	protected abstract String formatVersion(String productVersion);

	/**
	 * The name the driver registers under, e.g. "SForce".
	 */
	protected abstract String getShortName();

	/**
	 * The product's name, e.g. "Salesforce".
	 */
	protected abstract String getLongName();

	protected abstract boolean supportsBulkLoad();

	/**
	 * A new bulk load object bound to this connection; called only when supportsBulkLoad().
	 */
	protected abstract DDBulkLoad createBulkLoad() throws SQLException;

	/**
	 * The factory of the objects of one kind of value (BaseObjectFactory) that a driver makes for
	 * values of the given type; the base driver has none of its own and returns null for every
	 * kind.
	 *
	 * @param ddApiObjectServerType the kind of object
	 */
	public BaseObjectFactory createObjectFactory(int ddApiObjectServerType, BaseTypeMetaData metaData) {
		return null;
	}

	/**
	 * The database's name of a data type code of the connection's columns.
	 */
	protected abstract String getTypeName(int type);
}
