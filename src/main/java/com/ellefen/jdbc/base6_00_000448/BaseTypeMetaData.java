package com.ellefen.jdbc.base6_00_000448;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * The type of a result column as the JDBC side describes it (ResultSetMetaData): its
 * java.sql.Types code, names, size and the facts derived from them. The connection's result set
 * helper makes it from the engine's column type; the object factories
 * (BaseConnection.createObjectFactory) are sized by it.
 */
public class BaseTypeMetaData {

	private final int sqlType;

	private final String typeName;

	private final long precision;

	private final int scale;

	private final int displaySize;

	private final boolean caseSensitive;

	private final boolean searchable;

	/**
	 * @param typeName the type's SQL name, e.g. VARCHAR
	 * @param precision the length of character and binary types, the digits of numbers, the
	 *            characters of date-time types
	 * @param displaySize the characters needed to show any value
	 */
	public BaseTypeMetaData(int sqlType, String typeName, long precision, int scale, int displaySize,
			boolean caseSensitive, boolean searchable) {
		this.sqlType = sqlType;
		this.typeName = typeName;
		this.precision = precision;
		this.scale = scale;
		this.displaySize = displaySize;
		this.caseSensitive = caseSensitive;
		this.searchable = searchable;
	}

	/**
	 * A type with the usual size of its kind, for the columns of results the driver makes itself
	 * (catalog results without rows, generated keys).
	 */
	public static BaseTypeMetaData of(int sqlType) {
		switch (sqlType) {
		case Types.SMALLINT:
			return new BaseTypeMetaData(sqlType, "SMALLINT", 5, 0, 6, false, true);
		case Types.INTEGER:
			return new BaseTypeMetaData(sqlType, "INTEGER", 10, 0, 11, false, true);
		case Types.BIGINT:
			return new BaseTypeMetaData(sqlType, "BIGINT", 19, 0, 20, false, true);
		case Types.BOOLEAN:
			return new BaseTypeMetaData(sqlType, "BOOLEAN", 1, 0, 5, false, true);
		case Types.VARCHAR:
			return new BaseTypeMetaData(sqlType, "VARCHAR", 128, 0, 128, true, true);
		default:
			return new BaseTypeMetaData(sqlType, JDBCType.valueOf(sqlType).getName(), 0, 0, 0, false, true);
		}
	}

	/**
	 * The java.sql.Types code.
	 */
	public int getSqlType() {
		return sqlType;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * The precision, capped at Integer.MAX_VALUE.
	 */
	public int getPrecision() {
		return (int) Math.min(precision, Integer.MAX_VALUE);
	}

	public int getScale() {
		return scale;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * The most bytes or characters a value of the type holds.
	 */
	public long getMaxLength() {
		return precision;
	}

	/**
	 * The type a row id of this type is held in: its own java.sql.Types code.
	 */
	public int getRowIdType() {
		return sqlType;
	}

	/**
	 * True for the numeric kinds.
	 */
	public boolean isSigned() {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The class of the values ResultSet.getObject returns for the type.
	 */
	public String getClassName() {
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
			return "java.lang.String";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return "java.lang.Integer";
		case Types.BIGINT:
			return "java.lang.Long";
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "java.math.BigDecimal";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return "java.lang.Double";
		case Types.BIT:
		case Types.BOOLEAN:
			return "java.lang.Boolean";
		case Types.DATE:
			return "java.sql.Date";
		case Types.TIME:
		case Types.TIME_WITH_TIMEZONE:
			return "java.sql.Time";
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "java.sql.Timestamp";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return "[B";
		default:
			return "java.lang.Object";
		}
	}
}
