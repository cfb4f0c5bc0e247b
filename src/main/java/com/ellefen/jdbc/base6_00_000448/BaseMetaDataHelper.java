package com.ellefen.jdbc.base6_00_000448;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * The link of a connection's DatabaseMetaData (BaseConnection.createMetaDataHelper) to its
 * connection: catalog queries run as statements of the connection, and results the driver makes
 * itself come as result sets like theirs.
 */
public abstract class BaseMetaDataHelper implements DatabaseMetaData {

	protected final BaseConnection connection;

	protected BaseMetaDataHelper(BaseConnection connection) {
		this.connection = connection;
	}

	@Override
	public Connection getConnection() {
		return connection.implConnection;
	}

	/**
	 * The result of a catalog query, its parameters bound by position; the statement closes with
	 * the result set.
	 */
	protected ResultSet query(String sql, List<Object> parameters) throws SQLException {
		PreparedStatement statement = connection.implConnection.prepareStatement(sql);
		try {
			for (int i = 0; i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i));
			}
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
	}

	/**
	 * A forward-only result set of rows the driver made.
	 *
	 * @param columns the column names, separated by ','; a name ending in ":s" is a SMALLINT
	 *            column, one ending in ":i" an INTEGER column, any other a VARCHAR column
	 * @param rows one Java value per column each
	 */
	protected ResultSet localResult(String columns, List<Object[]> rows) throws SQLException {
		String[] names = columns.split(",");
		BaseTypeMetaData[] types = new BaseTypeMetaData[names.length];
		for (int i = 0; i < names.length; i++) {
			int type = Types.VARCHAR;
			if (names[i].endsWith(":s")) {
				type = Types.SMALLINT;
			} else if (names[i].endsWith(":i")) {
				type = Types.INTEGER;
			}
			if (type != Types.VARCHAR) {
				names[i] = names[i].substring(0, names[i].length() - 2);
			}
			types[i] = BaseTypeMetaData.of(type);
		}
		BaseJdbcStatement statement = (BaseJdbcStatement) connection.implConnection.createStatement();
		statement.closeOnCompletion();
		return statement.open(new BaseListCursor(connection, names, types, rows));
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw connection.exceptions.createException(6218, new String[] { iface.getName() });
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
