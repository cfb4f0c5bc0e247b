package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.extensions.DDBulkLoad;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The java.sql.Connection that BaseDriver.connect returns: the JDBC surface of an open
 * BaseConnection, whose commit, rollback and createStatement are not public.
 * <p>
 * Statements run through the BaseStatement the connection creates for each; their result sets
 * are read-only, forward-only or (when the connection is scrollable) scroll-insensitive, and stay
 * open over commits. A type, concurrency or holdability the connection does not have is replaced
 * by the nearest it has, with a warning on the connection. There are no savepoints, type maps,
 * LOB, array or struct objects and no network timeout: those methods throw
 * SQLFeatureNotSupportedException.
 */
public class BaseJdbcConnection implements Connection, BaseConnectionInternal {

	final BaseConnection connection;

	private boolean closed;

	private boolean autoCommit = true;

	private boolean readOnly;

	private DatabaseMetaData metaData;

	private final Properties clientInfo = new Properties();

	private BaseStatementHelper statementHelper;

	private BaseResultSetHelper resultSetHelper;

	private final BaseTypeConverter converter;

	/**
	 * The statements not closed yet; closing the connection closes them.
	 */
	private final List<BaseJdbcStatement> statements = Collections
			.synchronizedList(new ArrayList<BaseJdbcStatement>());

	/**
	 * Wraps an open connection, which starts in auto-commit mode and read-only when its
	 * readonly property is set.
	 */
	BaseJdbcConnection(BaseConnection connection) {
		this.connection = connection;
		connection.implConnection = this;
		readOnly = connection.connectProperties.getBoolean("readonly");
		converter = new BaseTypeConverter(connection);
	}

	/**
	 * The SQLFeatureNotSupportedException for a JDBC method or feature the connection does not
	 * have.
	 */
	static SQLFeatureNotSupportedException notSupported(BaseConnection connection, String feature) {
		SQLException e = connection.exceptions.createException(6213, new String[] { feature });
		return new SQLFeatureNotSupportedException(e.getMessage(), e.getSQLState(), e.getErrorCode());
	}

	SQLFeatureNotSupportedException notSupported(String feature) {
		return notSupported(connection, feature);
	}

	BaseStatementHelper getStatementHelper() throws SQLException {
		if (statementHelper == null) {
			statementHelper = connection.createStatementHelper();
		}
		return statementHelper;
	}

	BaseResultSetHelper getResultSetHelper() {
		if (resultSetHelper == null) {
			resultSetHelper = connection.createResultSetHelper();
		}
		return resultSetHelper;
	}

	BaseTypeConverter getConverter() {
		return converter;
	}

	/**
	 * Refuses the use of a closed connection with SQLSTATE 08003.
	 */
	private void checkOpen() throws SQLException {
		if (closed) {
			throw connection.exceptions.createException(6166, "08003");
		}
	}

	/**
	 * Closes the open statements, then the connection.
	 */
	@Override
	public void close() throws SQLException {
		if (closed) {
			return;
		}
		try {
			closeStatements();
		} finally {
			connection.close();
			closed = true;
		}
	}

	private void closeStatements() throws SQLException {
		List<BaseJdbcStatement> open = new ArrayList<BaseJdbcStatement>(statements);
		SQLException first = null;
		for (BaseJdbcStatement statement : open) {
			try {
				statement.close();
			} catch (SQLException e) {
				if (first == null) {
					first = e;
				}
			}
		}
		if (first != null) {
			throw first;
		}
	}

	/**
	 * Called by a statement when it is closed.
	 */
	void statementClosed(BaseJdbcStatement statement) {
		statements.remove(statement);
	}

	/**
	 * Closes the connection in the executor's thread; the connection counts as closed at once.
	 */
	@Override
	public void abort(Executor executor) throws SQLException {
		if (executor == null) {
			throw connection.exceptions.createException(6217, new String[] { "null", "executor" });
		}
		if (closed) {
			return;
		}
		closed = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					closeStatements();
				} catch (SQLException e) {
					// the connection is closed below all the same
				}
				try {
					connection.close();
				} catch (SQLException e) {
					// nobody is left to report it to
				}
			}
		});
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Turning auto-commit off begins a transaction; turning it back on commits and ends it. Setting
	 * the mode the connection has does nothing.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		checkOpen();
		if (autoCommit == this.autoCommit) {
			return;
		}
		if (autoCommit) {
			connection.commit();
			connection.endTransaction();
		} else {
			connection.beginTransaction();
		}
		connection.setAutoCommit(autoCommit);
		this.autoCommit = autoCommit;
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		checkOpen();
		return autoCommit;
	}

	@Override
	public void commit() throws SQLException {
		checkOpen();
		connection.commit();
	}

	@Override
	public void rollback() throws SQLException {
		checkOpen();
		connection.rollback();
	}

	/**
	 * A hint only, as java.sql.Connection allows: what the connection may change is decided by
	 * its readonly property when it opens.
	 */
	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		checkOpen();
		this.readOnly = readOnly;
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		checkOpen();
		return readOnly;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		return connection.warnings.getFirst();
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
		connection.warnings.clear();
	}

	/**
	 * Created on first use, then kept.
	 */
	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		if (metaData == null) {
			metaData = connection.createMetaDataHelper();
		}
		return metaData;
	}

	/**
	 * The connection has no catalogs to choose from, so the request is ignored, as
	 * java.sql.Connection asks of such a driver.
	 */
	@Override
	public void setCatalog(String catalog) throws SQLException {
		checkOpen();
	}

	@Override
	public String getCatalog() throws SQLException {
		checkOpen();
		return connection.getDefaultCatalog();
	}

	/**
	 * Changes become visible to others when they are committed: read committed, or none when the
	 * connection has no transactions.
	 */
	@Override
	public int getTransactionIsolation() throws SQLException {
		checkOpen();
		return connection.supportsTransactions() ? TRANSACTION_READ_COMMITTED : TRANSACTION_NONE;
	}

	/**
	 * Only the level the connection has is accepted.
	 */
	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		if (level != getTransactionIsolation()) {
			throw connection.exceptions.createException(6182, new String[] { String.valueOf(level) });
		}
	}

	@Override
	public boolean isValid(int timeout) {
		return !closed && connection.isValid();
	}

	/**
	 * Client info is kept with the connection; a null value removes the property.
	 */
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		if (closed) {
			throw clientInfoRefused(Collections.singleton(name));
		}
		if (value == null) {
			clientInfo.remove(name);
		} else {
			clientInfo.setProperty(name, value);
		}
	}

	/**
	 * Replaces all client info by the given properties.
	 */
	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		if (closed) {
			throw clientInfoRefused(properties.stringPropertyNames());
		}
		clientInfo.clear();
		clientInfo.putAll(properties);
	}

	/**
	 * The error for setting client info on a closed connection, naming the properties not set.
	 */
	private SQLClientInfoException clientInfoRefused(Set<String> names) {
		Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus>();
		for (String name : names) {
			failed.put(name, ClientInfoStatus.REASON_UNKNOWN);
		}
		SQLException ex = connection.exceptions.createException(6166, "08003");
		return new SQLClientInfoException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), failed);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		checkOpen();
		return clientInfo.getProperty(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		checkOpen();
		Properties copy = new Properties();
		copy.putAll(clientInfo);
		return copy;
	}

	private BaseStatement createStatement(int resultSetType) throws SQLException {
		return connection.createStatement(resultSetType, ResultSet.CONCUR_READ_ONLY);
	}

	private <T extends BaseJdbcStatement> T register(T statement) {
		statements.add(statement);
		return statement;
	}

	/**
	 * The result set type statements get for the one asked for: scroll-insensitive for the
	 * scrollable types when the connection is scrollable, else forward-only.
	 */
	private int checkResultSetType(int resultSetType) throws SQLException {
		int used;
		switch (resultSetType) {
		case ResultSet.TYPE_FORWARD_ONLY:
			return resultSetType;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			used = connection.isScrollable() ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
			break;
		default:
			throw connection.exceptions.createException(6217,
					new String[] { String.valueOf(resultSetType), "resultSetType" });
		}
		if (used != resultSetType) {
			connection.warnings.addWarning(6214, new String[] { "result set type", typeName(resultSetType),
					typeName(used) });
		}
		return used;
	}

	private static String typeName(int resultSetType) {
		switch (resultSetType) {
		case ResultSet.TYPE_FORWARD_ONLY:
			return "TYPE_FORWARD_ONLY";
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			return "TYPE_SCROLL_INSENSITIVE";
		default:
			return "TYPE_SCROLL_SENSITIVE";
		}
	}

	/**
	 * Result sets are read-only.
	 */
	private void checkConcurrency(int resultSetConcurrency) throws SQLException {
		if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) {
			connection.warnings.addWarning(6214, new String[] { "result set concurrency", "CONCUR_UPDATABLE",
					"CONCUR_READ_ONLY" });
		} else if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
			throw connection.exceptions.createException(6217,
					new String[] { String.valueOf(resultSetConcurrency), "resultSetConcurrency" });
		}
	}

	/**
	 * Result sets stay open over commits, as the engine keeps them until they are closed.
	 */
	private void checkHoldability(int holdability) throws SQLException {
		if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT) {
			connection.warnings.addWarning(6214, new String[] { "result set holdability",
					"CLOSE_CURSORS_AT_COMMIT", "HOLD_CURSORS_OVER_COMMIT" });
		} else if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
			throw connection.exceptions.createException(6217,
					new String[] { String.valueOf(holdability), "holdability" });
		}
	}

	@Override
	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkOpen();
		int type = checkResultSetType(resultSetType);
		checkConcurrency(resultSetConcurrency);
		checkHoldability(resultSetHoldability);
		return register(new BaseJdbcStatement(this, createStatement(type), type, ResultSet.CONCUR_READ_ONLY,
				ResultSet.HOLD_CURSORS_OVER_COMMIT));
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		int type = checkResultSetType(resultSetType);
		checkConcurrency(resultSetConcurrency);
		checkHoldability(resultSetHoldability);
		return register(new BaseJdbcPreparedStatement(this, createStatement(type), sql, type,
				ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT));
	}

	/**
	 * Keys are returned when the engine returns them, whatever is asked for.
	 */
	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS && autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
			throw connection.exceptions.createException(6217,
					new String[] { String.valueOf(autoGeneratedKeys), "autoGeneratedKeys" });
		}
		return prepareStatement(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return prepareStatement(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return prepareStatement(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareCall(sql, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkOpen();
		int type = checkResultSetType(resultSetType);
		checkConcurrency(resultSetConcurrency);
		checkHoldability(resultSetHoldability);
		return register(new BaseJdbcCallableStatement(this, createStatement(type), sql, type,
				ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT));
	}

	/**
	 * sql with its JDBC escapes translated, as statements send it.
	 */
	@Override
	public String nativeSQL(String sql) throws SQLException {
		checkOpen();
		return getStatementHelper().nativeSQL(sql);
	}

	/**
	 * The schema the engine opened the connection's schema map in.
	 */
	@Override
	public String getSchema() throws SQLException {
		checkOpen();
		return connection.getDefaultSchema();
	}

	/**
	 * A connection has one schema: only its name, in any case, is accepted.
	 */
	@Override
	public void setSchema(String schema) throws SQLException {
		String current = getSchema();
		if (schema == null || !schema.equalsIgnoreCase(current)) {
			throw connection.exceptions.createException(6220, new String[] { schema, current });
		}
	}

	@Override
	public int getHoldability() throws SQLException {
		checkOpen();
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * Result sets stay open over commits, as the engine keeps them until they are closed.
	 */
	@Override
	public void setHoldability(int holdability) throws SQLException {
		checkOpen();
		if (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT) {
			throw notSupported("CLOSE_CURSORS_AT_COMMIT");
		}
		if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
			throw connection.exceptions.createException(6217,
					new String[] { String.valueOf(holdability), "holdability" });
		}
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		checkOpen();
		throw notSupported("setSavepoint");
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		checkOpen();
		throw notSupported("setSavepoint");
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		checkOpen();
		throw notSupported("rollback(Savepoint)");
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		checkOpen();
		throw notSupported("releaseSavepoint");
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		checkOpen();
		throw notSupported("getTypeMap");
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		checkOpen();
		throw notSupported("setTypeMap");
	}

	@Override
	public Clob createClob() throws SQLException {
		checkOpen();
		throw notSupported("createClob");
	}

	@Override
	public Blob createBlob() throws SQLException {
		checkOpen();
		throw notSupported("createBlob");
	}

	@Override
	public NClob createNClob() throws SQLException {
		checkOpen();
		throw notSupported("createNClob");
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		checkOpen();
		throw notSupported("createSQLXML");
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		checkOpen();
		throw notSupported("createArrayOf");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		checkOpen();
		throw notSupported("createStruct");
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		checkOpen();
		throw notSupported("setNetworkTimeout");
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		checkOpen();
		throw notSupported("getNetworkTimeout");
	}

	/**
	 * This connection, or the BaseConnection below it, e.g. the driver's ImplConnection.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		if (iface.isInstance(connection)) {
			return iface.cast(connection);
		}
		throw connection.exceptions.createException(6183, new String[] { iface.getName() });
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this) || iface.isInstance(connection);
	}

	@Override
	public DDBulkLoad getBulkLoad() throws SQLException {
		checkOpen();
		if (!connection.supportsBulkLoad()) {
			throw connection.exceptions.createException(6165);
		}
		return connection.createBulkLoad();
	}
}
