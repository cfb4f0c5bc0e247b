package com.ellefen.jdbc.base6_00_000448;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The columns of a BaseJdbcResultSet as its cursor describes them: the engine gives each column
 * its label and type only, so a column's name is its label, its table and schema are unknown
 * (""), and so is its nullability.
 */
public class BaseJdbcResultSetMetaData implements ResultSetMetaData {

	private final BaseJdbcConnection connection;

	private final BaseCursor cursor;

	BaseJdbcResultSetMetaData(BaseJdbcConnection connection, BaseCursor cursor) {
		this.connection = connection;
		this.cursor = cursor;
	}

	private BaseTypeMetaData type(int column) throws SQLException {
		check(column);
		return cursor.getColumnType(column - 1);
	}

	private void check(int column) throws SQLException {
		if (column < 1 || column > cursor.getColumnCount()) {
			throw connection.connection.exceptions.createException(6201, new String[] { String.valueOf(column) });
		}
	}

	@Override
	public int getColumnCount() {
		return cursor.getColumnCount();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		check(column);
		return cursor.getColumnName(column - 1);
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return getColumnLabel(column);
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return type(column).getSqlType();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return type(column).getTypeName();
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		return type(column).getClassName();
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return type(column).getPrecision();
	}

	@Override
	public int getScale(int column) throws SQLException {
		return type(column).getScale();
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return type(column).getDisplaySize();
	}

	@Override
	public int isNullable(int column) throws SQLException {
		check(column);
		return columnNullableUnknown;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		return type(column).isSigned();
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return type(column).isCaseSensitive();
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return type(column).isSearchable();
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		check(column);
		return false;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		check(column);
		return false;
	}

	/**
	 * Whether an UPDATE may write the column is not known from the result.
	 */
	@Override
	public boolean isReadOnly(int column) throws SQLException {
		check(column);
		return false;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		check(column);
		return true;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		check(column);
		return false;
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		check(column);
		return "";
	}

	@Override
	public String getTableName(int column) throws SQLException {
		check(column);
		return "";
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		check(column);
		return "";
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw connection.connection.exceptions.createException(6218, new String[] { iface.getName() });
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
