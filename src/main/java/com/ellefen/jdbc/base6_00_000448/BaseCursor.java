package com.ellefen.jdbc.base6_00_000448;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The rows of a result as a ResultSet reads them: the result's columns and a position that moves
 * over its rows. Positions are 0-based. Values are in the connection's native form; the result
 * set helper turns them into Java values.
 */
public abstract class BaseCursor {

	/**
	 * The warnings raised while rows were read.
	 */
	protected final BaseWarnings warnings;

	protected BaseCursor(BaseConnection connection) {
		warnings = new BaseWarnings(connection);
	}

	public SQLWarning getWarnings() {
		return warnings.getFirst();
	}

	public void clearWarnings() {
		warnings.clear();
	}

	public abstract int getColumnCount();

	/**
	 * The name of the column at index (0-based), the label the select list gave it.
	 */
	public abstract String getColumnName(int index);

	public abstract BaseTypeMetaData getColumnType(int index);

	/**
	 * True when the result has no rows.
	 */
	public abstract boolean isEmpty();

	/**
	 * Moves to the next row; false when there is none.
	 */
	public abstract boolean next() throws SQLException;

	/**
	 * Moves to the row at position; false when the result is shorter. Only a scrollable result
	 * moves back.
	 */
	public abstract boolean absolute(long position) throws SQLException;

	/**
	 * The number of rows of the result, read to its end; only a scrollable result knows it.
	 */
	public abstract long getRowCount() throws SQLException;

	/**
	 * True when no row follows the current one.
	 */
	public abstract boolean isLast() throws SQLException;

	/**
	 * The values of the current row.
	 */
	public abstract Object[] getRow();

	/**
	 * Releases the rows; errors are reported, the cursor is closed anyway.
	 */
	public abstract void close() throws SQLException;
}
