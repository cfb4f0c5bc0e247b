package com.ellefen.jdbc.base6_00_000448;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

/**
 * The java.sql.ResultSet of a BaseJdbcStatement, read-only, over a BaseCursor: forward-only, or
 * scroll-insensitive over a scrollable cursor, which moves with BaseCursor.absolute. Values are
 * read with the connection's result set helper and converted by its BaseTypeConverter.
 */
public class BaseJdbcResultSet implements ResultSet {

	private final BaseJdbcStatement statement;

	private final BaseJdbcConnection connection;

	private final BaseCursor cursor;

	private final int type;

	private boolean closed;

	/**
	 * Position of the current row (0-based), -1 before the first row.
	 */
	private long row = -1;

	private boolean afterLast;

	/**
	 * The values of the current row, null when there is none.
	 */
	private Object[] current;

	private boolean wasNull;

	private int fetchSize;

	private int fetchDirection = FETCH_FORWARD;

	BaseJdbcResultSet(BaseJdbcStatement statement, BaseCursor cursor, int type) {
		this.statement = statement;
		this.connection = statement.connection;
		this.cursor = cursor;
		this.type = type;
	}

	private void checkOpen() throws SQLException {
		if (closed) {
			throw connection.connection.exceptions.createException(6205);
		}
	}

	private void checkScrollable() throws SQLException {
		checkOpen();
		if (type == TYPE_FORWARD_ONLY) {
			throw connection.connection.exceptions.createException(6210);
		}
	}

	private SQLFeatureNotSupportedException unsupported(String method) throws SQLException {
		checkOpen();
		return connection.notSupported(method);
	}

	/**
	 * The fetch direction a statement or result set of that type accepts: forward only for
	 * forward-only results, any as a hint for scrollable ones.
	 */
	static int checkFetchDirection(BaseJdbcStatement statement, int type, int direction) throws SQLException {
		if ((direction != FETCH_FORWARD && direction != FETCH_REVERSE && direction != FETCH_UNKNOWN)
				|| (type == TYPE_FORWARD_ONLY && direction != FETCH_FORWARD)) {
			throw statement.exception(6217, direction, "fetchDirection");
		}
		return direction;
	}

	/**
	 * The native value of a column of the current row; sets wasNull.
	 */
	private Object value(int columnIndex) throws SQLException {
		checkOpen();
		if (columnIndex < 1 || columnIndex > cursor.getColumnCount()) {
			throw statement.exception(6201, columnIndex);
		}
		if (current == null) {
			throw statement.exception(6207);
		}
		Object value = current[columnIndex - 1];
		wasNull = value == null;
		return value;
	}

	/**
	 * The Java value of a column of the current row, date-time values built in the calendar's
	 * time zone.
	 */
	private Object javaValue(int columnIndex, Calendar calendar) throws SQLException {
		Object value = value(columnIndex);
		return value == null ? null
				: connection.getResultSetHelper().getObject(value, cursor.getColumnType(columnIndex - 1), calendar);
	}

	private Object javaValue(int columnIndex) throws SQLException {
		return javaValue(columnIndex, null);
	}

	private BaseTypeConverter converter() {
		return connection.getConverter();
	}

	// navigation

	@Override
	public boolean next() throws SQLException {
		checkOpen();
		if (afterLast) {
			return false;
		}
		if (type != TYPE_FORWARD_ONLY) {
			return moveTo(row + 1);
		}
		if (cursor.next()) {
			row++;
			current = cursor.getRow();
			return true;
		}
		toAfterLast();
		return false;
	}

	/**
	 * Moves a scrollable result to the row at target; before the first row when target is
	 * negative, after the last when the result is shorter.
	 */
	private boolean moveTo(long target) throws SQLException {
		if (target < 0) {
			toBeforeFirst();
			return false;
		}
		if (cursor.absolute(target)) {
			row = target;
			afterLast = false;
			current = cursor.getRow();
			return true;
		}
		toAfterLast();
		return false;
	}

	private void toBeforeFirst() {
		row = -1;
		afterLast = false;
		current = null;
	}

	private void toAfterLast() {
		afterLast = true;
		current = null;
	}

	/**
	 * The position the cursor stands at: the current row, -1 before the first row, the row count
	 * after the last.
	 */
	private long position() throws SQLException {
		return afterLast ? cursor.getRowCount() : row;
	}

	@Override
	public boolean previous() throws SQLException {
		checkScrollable();
		return moveTo(position() - 1);
	}

	@Override
	public boolean first() throws SQLException {
		checkScrollable();
		return moveTo(0);
	}

	@Override
	public boolean last() throws SQLException {
		checkScrollable();
		return moveTo(cursor.getRowCount() - 1);
	}

	@Override
	public void beforeFirst() throws SQLException {
		checkScrollable();
		toBeforeFirst();
	}

	/**
	 * No effect on a result without rows.
	 */
	@Override
	public void afterLast() throws SQLException {
		checkScrollable();
		if (!cursor.isEmpty()) {
			toAfterLast();
		}
	}

	/**
	 * Positive rows count from the start, negative ones from the end; 0 moves before the first
	 * row.
	 */
	@Override
	public boolean absolute(int rowNumber) throws SQLException {
		checkScrollable();
		if (rowNumber > 0) {
			return moveTo(rowNumber - 1L);
		}
		if (rowNumber < 0) {
			return moveTo(cursor.getRowCount() + rowNumber);
		}
		toBeforeFirst();
		return false;
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		checkScrollable();
		return moveTo(position() + rows);
	}

	@Override
	public int getRow() throws SQLException {
		checkOpen();
		return current == null ? 0 : (int) (row + 1);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		checkOpen();
		return current == null && !afterLast && !cursor.isEmpty();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		checkOpen();
		return afterLast && !cursor.isEmpty();
	}

	@Override
	public boolean isFirst() throws SQLException {
		checkOpen();
		return current != null && row == 0;
	}

	@Override
	public boolean isLast() throws SQLException {
		checkOpen();
		return current != null && cursor.isLast();
	}

	@Override
	public void close() throws SQLException {
		if (closed) {
			return;
		}
		closed = true;
		current = null;
		try {
			cursor.close();
		} finally {
			statement.resultSetClosed(this);
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		checkOpen();
		return wasNull;
	}

	/**
	 * The first column whose label matches, ignoring case.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		checkOpen();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			if (cursor.getColumnName(i).equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		throw statement.exception(6202, columnLabel);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		return new BaseJdbcResultSetMetaData(connection, cursor);
	}

	@Override
	public Statement getStatement() throws SQLException {
		checkOpen();
		return statement;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkOpen();
		return cursor.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkOpen();
		cursor.clearWarnings();
	}

	@Override
	public int getType() throws SQLException {
		checkOpen();
		return type;
	}

	@Override
	public int getConcurrency() throws SQLException {
		checkOpen();
		return CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() throws SQLException {
		checkOpen();
		return statement.getResultSetHoldability();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		checkOpen();
		fetchDirection = checkFetchDirection(statement, type, direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkOpen();
		return fetchDirection;
	}

	/**
	 * A hint only: the rows of a result are read in the pages its statement asked for.
	 */
	@Override
	public void setFetchSize(int rows) throws SQLException {
		checkOpen();
		if (rows < 0) {
			throw statement.exception(6217, rows, "fetchSize");
		}
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkOpen();
		return fetchSize;
	}

	@Override
	public String getCursorName() throws SQLException {
		throw unsupported("getCursorName");
	}

	// getters by index

	@Override
	public String getString(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? null : converter().toString(value);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value != null && converter().toBoolean(value);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : (byte) converter().toLong(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT");
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : (short) converter().toLong(value, Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT");
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : (int) converter().toLong(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER");
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : converter().toLong(value, Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT");
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : converter().toFloat(value);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? 0 : converter().toDouble(value);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? null : converter().toBigDecimal(value);
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal value = getBigDecimal(columnIndex);
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		Object value = javaValue(columnIndex);
		return value == null ? null : converter().toBytes(value);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return getDate(columnIndex, null);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		Object value = javaValue(columnIndex, cal);
		return value == null ? null : converter().toDate(value, cal);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return getTime(columnIndex, null);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		Object value = javaValue(columnIndex, cal);
		return value == null ? null : converter().toTime(value, cal);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return getTimestamp(columnIndex, null);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		Object value = javaValue(columnIndex, cal);
		return value == null ? null : converter().toTimestamp(value);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		return javaValue(columnIndex);
	}

	/**
	 * The map names the classes of user-defined types, which the engine does not have.
	 */
	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return getObject(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return converter().toClass(javaValue(columnIndex), type);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_16BE));
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] value = getBytes(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new StringReader(value);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	/**
	 * A copy of the value, which the engine holds whole.
	 */
	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		byte[] value = getBytes(columnIndex);
		return value == null ? null : new SerialBlob(value);
	}

	/**
	 * A copy of the value, which the engine holds whole.
	 */
	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new SerialClob(value.toCharArray());
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		try {
			return value == null ? null : new URL(value);
		} catch (MalformedURLException e) {
			throw statement.exception(6208, value, "URL");
		}
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw unsupported("getNClob");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw unsupported("getRef");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw unsupported("getRowId");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw unsupported("getSQLXML");
	}

	// getters by label

	@Override
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw unsupported("getNClob");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw unsupported("getArray");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw unsupported("getRef");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw unsupported("getRowId");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw unsupported("getSQLXML");
	}

	// the result set is read-only

	@Override
	public boolean rowUpdated() throws SQLException {
		throw unsupported("rowUpdated");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw unsupported("rowInserted");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw unsupported("rowDeleted");
	}

	@Override
	public void insertRow() throws SQLException {
		throw unsupported("insertRow");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw unsupported("deleteRow");
	}

	@Override
	public void refreshRow() throws SQLException {
		throw unsupported("refreshRow");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw unsupported("cancelRowUpdates");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw unsupported("moveToInsertRow");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw unsupported("moveToCurrentRow");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw statement.exception(6218, iface.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw unsupported("updateArray");
	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw unsupported("updateArray");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw unsupported("updateAsciiStream");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw unsupported("updateBigDecimal");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw unsupported("updateBigDecimal");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw unsupported("updateBinaryStream");
	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		throw unsupported("updateBlob");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw unsupported("updateBoolean");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw unsupported("updateBoolean");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw unsupported("updateByte");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw unsupported("updateByte");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw unsupported("updateBytes");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw unsupported("updateBytes");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw unsupported("updateCharacterStream");
	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader x) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateClob(int columnIndex, Reader x) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		throw unsupported("updateClob");
	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw unsupported("updateDate");
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw unsupported("updateDate");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw unsupported("updateDouble");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw unsupported("updateDouble");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw unsupported("updateFloat");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw unsupported("updateFloat");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw unsupported("updateInt");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw unsupported("updateInt");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw unsupported("updateLong");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw unsupported("updateLong");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		throw unsupported("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		throw unsupported("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw unsupported("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw unsupported("updateNCharacterStream");
	}

	@Override
	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		throw unsupported("updateNClob");
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException {
		throw unsupported("updateNString");
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException {
		throw unsupported("updateNString");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw unsupported("updateNull");
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw unsupported("updateNull");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw unsupported("updateObject");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw unsupported("updateObject");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw unsupported("updateObject");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw unsupported("updateObject");
	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw unsupported("updateRef");
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw unsupported("updateRef");
	}

	@Override
	public void updateRow() throws SQLException {
		throw unsupported("updateRow");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw unsupported("updateRowId");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw unsupported("updateRowId");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		throw unsupported("updateSQLXML");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		throw unsupported("updateSQLXML");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw unsupported("updateShort");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw unsupported("updateShort");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw unsupported("updateString");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw unsupported("updateString");
	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw unsupported("updateTime");
	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw unsupported("updateTime");
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw unsupported("updateTimestamp");
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw unsupported("updateTimestamp");
	}
}
