package com.ellefen.jdbc.base6_00_000448;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Reads the native values of the connection's results as Java values
 * (BaseConnection.createResultSetHelper); BaseTypeConverter then gives them the class a getter
 * asks for.
 */
public abstract class BaseResultSetHelper {

	/**
	 * The Java value of a native value of a column of the given type: null, String, Integer,
	 * Long, Double, BigDecimal, Boolean, byte[], or for date-time values java.sql.Date, Time or
	 * Timestamp, built in the calendar's time zone (the default one when calendar is null).
	 */
	public abstract Object getObject(Object value, BaseTypeMetaData type, Calendar calendar) throws SQLException;
}
