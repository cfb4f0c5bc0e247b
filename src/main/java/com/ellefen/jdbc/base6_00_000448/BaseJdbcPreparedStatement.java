package com.ellefen.jdbc.base6_00_000448;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The java.sql.PreparedStatement of BaseJdbcConnection: its SQL (with the JDBC escapes
 * translated) is prepared once in the engine, and each execution sends the values set for its
 * parameter markers, by position. Values are converted to the engine's as they are set.
 */
public class BaseJdbcPreparedStatement extends BaseJdbcStatement implements PreparedStatement {

	/**
	 * The native values of the parameters.
	 */
	private final Object[] parameters;

	private final boolean[] parameterSet;

	private List<Object[]> batch = new ArrayList<Object[]>();

	BaseJdbcPreparedStatement(BaseJdbcConnection connection, BaseStatement statement, String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(connection, statement, resultSetType, resultSetConcurrency, resultSetHoldability);
		int count = statement.prepare(connection.getStatementHelper().nativeSQL(sql));
		parameters = new Object[count];
		parameterSet = new boolean[count];
	}

	/**
	 * The native values of all parameters; each must have been set.
	 */
	private Object[] boundParameters() throws SQLException {
		for (int i = 0; i < parameterSet.length; i++) {
			if (!parameterSet[i]) {
				throw exception(6204, i + 1);
			}
		}
		return parameters.clone();
	}

	/**
	 * Sets a parameter to a Java value of the kinds BaseTypeConverter makes.
	 */
	void setParameter(int parameterIndex, Object value, Calendar calendar) throws SQLException {
		checkOpen();
		if (parameterIndex < 1 || parameterIndex > parameters.length) {
			throw exception(6203, parameterIndex);
		}
		parameters[parameterIndex - 1] = connection.getStatementHelper().toNativeValue(value, calendar);
		parameterSet[parameterIndex - 1] = true;
	}

	private void setParameter(int parameterIndex, Object value) throws SQLException {
		setParameter(parameterIndex, value, null);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		if (!run(null, boundParameters())) {
			throw exception(6211);
		}
		return getResultSet();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return (int) executeLargeUpdate();
	}

	@Override
	public long executeLargeUpdate() throws SQLException {
		if (run(null, boundParameters())) {
			getMoreResults();
			throw exception(6212);
		}
		return getLargeUpdateCount();
	}

	@Override
	public boolean execute() throws SQLException {
		return run(null, boundParameters());
	}

	@Override
	public void addBatch() throws SQLException {
		checkOpen();
		batch.add(boundParameters());
	}

	@Override
	public void clearBatch() throws SQLException {
		checkOpen();
		batch.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return toIntCounts(executeLargeBatch());
	}

	/**
	 * Runs the statement with each set of parameters added, in order, and empties the batch; a
	 * failure ends it as Statement.executeLargeBatch describes.
	 */
	@Override
	public long[] executeLargeBatch() throws SQLException {
		checkOpen();
		List<Object[]> sets = batch;
		batch = new ArrayList<Object[]>();
		long[] counts = new long[sets.size()];
		for (int i = 0; i < counts.length; i++) {
			try {
				if (run(null, sets.get(i))) {
					getMoreResults();
					throw exception(6215, i + 1);
				}
				counts[i] = getLargeUpdateCount();
			} catch (SQLException e) {
				throw batchError(e, Arrays.copyOf(counts, i));
			}
		}
		return counts;
	}

	@Override
	public void clearParameters() throws SQLException {
		checkOpen();
		Arrays.fill(parameters, null);
		Arrays.fill(parameterSet, false);
	}

	/**
	 * The columns of the current result; null before the statement returned rows, since the
	 * engine describes a result only when it runs.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		ResultSet current = getResultSet();
		return current == null ? null : current.getMetaData();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkOpen();
		throw connection.notSupported("getParameterMetaData");
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		setParameter(parameterIndex, null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		setParameter(parameterIndex, null);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		setParameter(parameterIndex, Boolean.valueOf(x));
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		setParameter(parameterIndex, Integer.valueOf(x));
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		setParameter(parameterIndex, Integer.valueOf(x));
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		setParameter(parameterIndex, Integer.valueOf(x));
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		setParameter(parameterIndex, Long.valueOf(x));
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		setParameter(parameterIndex, Double.valueOf(x));
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		setParameter(parameterIndex, Double.valueOf(x));
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		setParameter(parameterIndex, value);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		setParameter(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		setParameter(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		setParameter(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		setParameter(parameterIndex, x, cal);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		setParameter(parameterIndex, connection.getConverter().toJdbcValue(x));
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		setParameter(parameterIndex, connection.getConverter().toSqlType(x, targetSqlType, -1));
	}

	/**
	 * scaleOrLength is the scale of a DECIMAL or NUMERIC value and is ignored for other types.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		setParameter(parameterIndex, connection.getConverter().toSqlType(x, targetSqlType, scaleOrLength));
	}

	@Override
	public void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException {
		setObject(parameterIndex, x, targetSqlType.getVendorTypeNumber().intValue());
	}

	@Override
	public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		setObject(parameterIndex, x, targetSqlType.getVendorTypeNumber().intValue(), scaleOrLength);
	}

	/**
	 * The bytes of the stream, at most length of them (all when length is negative); a null
	 * stream is a null value.
	 */
	private byte[] read(int parameterIndex, InputStream in, long length) throws SQLException {
		if (in == null) {
			return null;
		}
		try {
			return length < 0 ? in.readAllBytes() : in.readNBytes((int) Math.min(length, Integer.MAX_VALUE));
		} catch (IOException e) {
			throw connection.connection.exceptions.createException(6224,
					new String[] { String.valueOf(parameterIndex), e.getMessage() }, null, 6224, e);
		}
	}

	/**
	 * The characters of the reader, at most length of them (all when length is negative); a null
	 * reader is a null value.
	 */
	private String read(int parameterIndex, Reader in, long length) throws SQLException {
		if (in == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[8192];
			long left = length < 0 ? Long.MAX_VALUE : length;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				sb.append(buffer, 0, n);
				left -= n;
			}
			return sb.toString();
		} catch (IOException e) {
			throw connection.connection.exceptions.createException(6224,
					new String[] { String.valueOf(parameterIndex), e.getMessage() }, null, 6224, e);
		}
	}

	private String decode(byte[] bytes, Charset charset) {
		return bytes == null ? null : new String(bytes, charset);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setAsciiStream(parameterIndex, x, (long) length);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setParameter(parameterIndex, decode(read(parameterIndex, x, length), StandardCharsets.US_ASCII));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		setAsciiStream(parameterIndex, x, -1L);
	}

	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setParameter(parameterIndex, decode(read(parameterIndex, x, length), StandardCharsets.UTF_16BE));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setBinaryStream(parameterIndex, x, (long) length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setParameter(parameterIndex, read(parameterIndex, x, length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		setBinaryStream(parameterIndex, x, -1L);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		setCharacterStream(parameterIndex, reader, (long) length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		setParameter(parameterIndex, read(parameterIndex, reader, length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader, -1L);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		setCharacterStream(parameterIndex, value, length);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		setCharacterStream(parameterIndex, value, -1L);
	}

	/**
	 * The bytes of the blob; the engine has no LOB values.
	 */
	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		setParameter(parameterIndex, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		setBinaryStream(parameterIndex, inputStream, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		setBinaryStream(parameterIndex, inputStream, -1L);
	}

	/**
	 * The characters of the clob; the engine has no LOB values.
	 */
	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		setParameter(parameterIndex, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader, -1L);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		setClob(parameterIndex, value);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader, -1L);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		setParameter(parameterIndex, x == null ? null : x.toString());
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		checkOpen();
		throw connection.notSupported("setRef");
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		checkOpen();
		throw connection.notSupported("setArray");
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		checkOpen();
		throw connection.notSupported("setRowId");
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		checkOpen();
		throw connection.notSupported("setSQLXML");
	}

	/**
	 * A prepared statement runs only its own SQL.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		throw exception(6216);
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		throw exception(6216);
	}

	@Override
	public long executeLargeUpdate(String sql) throws SQLException {
		throw exception(6216);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		throw exception(6216);
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw exception(6216);
	}
}
