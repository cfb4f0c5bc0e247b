package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseCursor;
import com.ellefen.jdbc.base6_00_000448.BaseListCursor;
import com.ellefen.jdbc.base6_00_000448.BaseStatement;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.Session;
import com.ellefen.phoenix6_00_0307.sql.EngineBatchException;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A statement of a cloud connection: runs its SQL in the engine through the Session of the
 * connection's CoreConnection, as EXECUTE_DIRECT, or PREPARE once and EXECUTE for each run
 * (see ResultMessage). A DATA response becomes a CloudCursor over the result the engine keeps
 * open, an UPDATE_COUNT response the update count; a row set sent with an update count holds
 * the generated keys. Engine errors become SQLExceptions as CloudConnectionBase wraps them, and
 * the engine's warnings are copied to the statement's after each request.
 */
public class CloudStatement extends BaseStatement {

	private final CloudConnectionBase connection;

	private final ResultMessage request = ResultMessage.newRequest();

	/**
	 * The engine's id of the prepared statement; 0 before prepare.
	 */
	private long statementId;

	private CloudCursor cursor;

	private long updateCount = -1;

	private BaseCursor generatedKeys;

	public CloudStatement(CloudConnectionBase connection) {
		super(connection);
		this.connection = connection;
	}

	private Session session() {
		return connection.nativeConnection.getSession();
	}

	/**
	 * The SQLException for an error the engine raised: EngineBatchException, EngineException and
	 * PhoenixException (from the client side of the session) keep their SQLSTATE and vendor
	 * code. Other runtime exceptions are not engine errors and are thrown on.
	 */
	static SQLException wrap(CloudConnectionBase connection, RuntimeException e) {
		if (e instanceof EngineBatchException) {
			return connection.wrapBatchErrors((EngineBatchException) e);
		}
		if (e instanceof EngineException) {
			return connection.wrapException((EngineException) e);
		}
		if (e instanceof PhoenixException) {
			PhoenixException p = (PhoenixException) e;
			return connection.getExceptionFactory().createException(6001, new String[] { p.getMessage() },
					p.getSqlState(), p.getErrorCode(), p);
		}
		throw e;
	}

	/**
	 * Sends the request; its warnings and those of the session go to the statement's.
	 */
	private ResultMessage send() throws SQLException {
		try {
			return session().execute(request);
		} catch (RuntimeException e) {
			throw wrap(connection, e);
		} finally {
			connection.copyErrors(warnings);
		}
	}

	@Override
	public int prepare(String sql) throws SQLException {
		request.setCommand(ResultMessage.PREPARE);
		request.putString(sql);
		ResultMessage ack = send();
		statementId = ack.getLong(0);
		return ack.getInt(1);
	}

	/**
	 * A fetch size of 0 takes the connection's fetchsize property (which may be 0 too: the
	 * engine's page size).
	 */
	@Override
	public boolean execute(String sql, Object[] parameters, int maxRows, int fetchSize, boolean scrollable)
			throws SQLException {
		closeCursor();
		updateCount = -1;
		generatedKeys = null;
		int pageSize = fetchSize > 0 ? fetchSize : connection.getFetchSize();
		if (sql == null) {
			request.setCommand(ResultMessage.EXECUTE);
			request.putLong(statementId);
		} else {
			request.setCommand(ResultMessage.EXECUTE_DIRECT);
			request.putString(sql);
		}
		request.putInt(maxRows);
		request.putInt(pageSize);
		request.putInt(scrollable ? 1 : 0);
		request.setParameters(parameters);
		ResultMessage response = send();
		if (response.getType() == ResultMessage.DATA) {
			ResultNavigator navigator = new ResultNavigator(session(), response.getResultId(), response.getRowSet(),
					pageSize);
			cursor = new CloudCursor(connection, navigator, scrollable);
			return true;
		}
		updateCount = response.getUpdateCount();
		if (response.isRowSet()) {
			RowSetBuffer keys = response.getRowSet();
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int i = 0; i < keys.getRowCount(); i++) {
				rows.add(keys.getRow(i));
			}
			generatedKeys = new BaseListCursor(connection, keys.getColumnNames(),
					CloudResultSetHelper.describe(keys.getColumnTypes()), rows);
		}
		return false;
	}

	@Override
	public BaseCursor getCursor() {
		return cursor;
	}

	@Override
	public long getUpdateCount() {
		return updateCount;
	}

	@Override
	public BaseCursor getGeneratedKeys() {
		return generatedKeys;
	}

	private void closeCursor() throws SQLException {
		CloudCursor open = cursor;
		cursor = null;
		if (open != null) {
			open.close();
		}
	}

	/**
	 * Closes the open result and releases the prepared statement.
	 */
	@Override
	public void close() throws SQLException {
		closeCursor();
		if (statementId != 0) {
			request.setCommand(ResultMessage.CLOSE_STATEMENT);
			request.putLong(statementId);
			statementId = 0;
			send();
		}
	}
}
