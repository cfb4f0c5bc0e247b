package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.extensions.DDBulkLoad;

import java.sql.ClientInfoStatus;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The java.sql.Connection that BaseDriver.connect returns: the JDBC surface of an open
 * BaseConnection, whose commit, rollback and createStatement are not public.
 * <p>
 * Not complete yet: this class holds the Connection methods that need no statements. The rest
 * come with the statements and result sets (BaseStatement): createStatement, prepareStatement
 * and prepareCall, nativeSQL, get/setSchema, get/setHoldability, savepoints, get/setTypeMap,
 * createClob, createBlob, createNClob, createSQLXML, createArrayOf, createStruct, abort and
 * get/setNetworkTimeout. Until they are added the class does not compile.
 */
public class BaseJdbcConnection implements Connection, BaseConnectionInternal {

	private final BaseConnection connection;

	private boolean closed;

	private boolean autoCommit = true;

	private boolean readOnly;

	private DatabaseMetaData metaData;

	private final Properties clientInfo = new Properties();

	/**
	 * Wraps an open connection, which starts in auto-commit mode and read-only when its
	 * readonly property is set.
	 */
	BaseJdbcConnection(BaseConnection connection) {
		this.connection = connection;
		connection.implConnection = this;
		readOnly = connection.connectProperties.getBoolean("readonly");
	}

	/**
	 * Refuses the use of a closed connection with SQLSTATE 08003.
	 */
	private void checkOpen() throws SQLException {
		if (closed) {
			throw connection.exceptions.createException(6166, "08003");
		}
	}

	@Override
	public void close() throws SQLException {
		if (closed) {
			return;
		}
		connection.close();
		closed = true;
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
