package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseCursor;
import com.ellefen.jdbc.base6_00_000448.BaseTypeMetaData;
import com.ellefen.phoenix6_00_0307.sql.navigator.ResultNavigator;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;

import java.sql.SQLException;

/**
 * The rows of a result the engine keeps open, read through its ResultNavigator a page at a time.
 * A forward-only result only moves on; telling whether the current row is the last may read the
 * next row ahead. A scrollable result moves with the navigator's absolute and last.
 */
class CloudCursor extends BaseCursor {

	private final CloudConnectionBase connection;

	private final ResultNavigator navigator;

	private final boolean scrollable;

	private final String[] names;

	private final BaseTypeMetaData[] types;

	private final boolean empty;

	private Object[] current;

	/**
	 * Forward-only: the row isLast read ahead, and whether reading ahead found the end.
	 */
	private Object[] readAhead;

	private boolean ended;

	CloudCursor(CloudConnectionBase connection, ResultNavigator navigator, boolean scrollable) {
		super(connection);
		this.connection = connection;
		this.navigator = navigator;
		this.scrollable = scrollable;
		RowSetBuffer page = navigator.getRowSet();
		names = page.getColumnNames();
		types = CloudResultSetHelper.describe(page.getColumnTypes());
		empty = page.getRowCount() == 0;
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public String getColumnName(int index) {
		return names[index];
	}

	@Override
	public BaseTypeMetaData getColumnType(int index) {
		return types[index];
	}

	@Override
	public boolean isEmpty() {
		return empty;
	}

	@Override
	public boolean next() throws SQLException {
		if (readAhead != null) {
			current = readAhead;
			readAhead = null;
			return true;
		}
		current = (!ended && step()) ? navigator.getRow() : null;
		ended = current == null;
		return !ended;
	}

	/**
	 * Moves the navigator to its next row.
	 */
	private boolean step() throws SQLException {
		try {
			return navigator.next();
		} catch (RuntimeException e) {
			throw CloudStatement.wrap(connection, e);
		} finally {
			connection.copyErrors(warnings);
		}
	}

	@Override
	public boolean absolute(long position) throws SQLException {
		try {
			current = navigator.absolute(position) ? navigator.getRow() : null;
			return current != null;
		} catch (RuntimeException e) {
			throw CloudStatement.wrap(connection, e);
		} finally {
			connection.copyErrors(warnings);
		}
	}

	@Override
	public long getRowCount() throws SQLException {
		try {
			navigator.last();
			return navigator.getPosition() + 1;
		} catch (RuntimeException e) {
			throw CloudStatement.wrap(connection, e);
		} finally {
			connection.copyErrors(warnings);
		}
	}

	@Override
	public boolean isLast() throws SQLException {
		if (readAhead != null) {
			return false;
		}
		if (ended) {
			return true;
		}
		RowSetBuffer page = navigator.getRowSet();
		long position = navigator.getPosition();
		if (position + 1 < page.getStart() + page.getRowCount()) {
			return false;
		}
		if (page.isLast()) {
			return true;
		}
		if (scrollable) {
			return getRowCount() == position + 1;
		}
		if (step()) {
			readAhead = navigator.getRow();
			return false;
		}
		ended = true;
		return true;
	}

	@Override
	public Object[] getRow() {
		return current;
	}

	/**
	 * Closes the result in the engine; the navigator ignores errors.
	 */
	@Override
	public void close() {
		current = null;
		navigator.close();
	}
}
