package com.ellefen.jdbc.base6_00_000448;

import java.sql.SQLException;

/**
 * A statement of the connection as the engine runs it, behind one JDBC statement
 * (BaseConnection.createStatement): it runs SQL text or prepares it once and runs it with each
 * set of parameters, and holds the outcome of its last execution, a cursor over rows or an
 * update count. Warnings of its executions are kept in warnings.
 */
public abstract class BaseStatement {

	protected final BaseWarnings warnings;

	protected BaseStatement(BaseConnection connection) {
		warnings = new BaseWarnings(connection);
	}

	/**
	 * Prepares sql for execute(null, ...).
	 *
	 * @return the number of parameter markers of sql
	 */
	public abstract int prepare(String sql) throws SQLException;

	/**
	 * Runs sql, or the prepared statement when sql is null.
	 *
	 * @param parameters one native value (BaseStatementHelper.toNativeValue) per parameter marker
	 * @param maxRows the most rows the result has, 0 for no limit
	 * @param fetchSize the rows read from the engine at a time, 0 for the connection's
	 * @param scrollable true for a cursor that moves anywhere (BaseCursor.absolute)
	 * @return true when the statement returned rows (getCursor), false when it returned an update
	 *         count (getUpdateCount)
	 */
	public abstract boolean execute(String sql, Object[] parameters, int maxRows, int fetchSize, boolean scrollable)
			throws SQLException;

	/**
	 * The rows of the last execution.
	 */
	public abstract BaseCursor getCursor();

	/**
	 * The update count of the last execution.
	 */
	public abstract long getUpdateCount();

	/**
	 * The keys the engine returned with the last update count, or null when it returned none.
	 */
	public abstract BaseCursor getGeneratedKeys();

	/**
	 * Releases the prepared statement and the open result in the engine.
	 */
	public abstract void close() throws SQLException;
}
