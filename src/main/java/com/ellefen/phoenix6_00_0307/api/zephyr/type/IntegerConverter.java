package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.Column;
import com.ellefen.phoenix6_00_0307.api.DriverConnection;
import com.ellefen.phoenix6_00_0307.api.DriverException;
import com.ellefen.phoenix6_00_0307.api.ExceptionFactory;
import com.ellefen.phoenix6_00_0307.api.type.Numbers;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Integer Datatype.
 * 
 */
public class IntegerConverter extends AbstractDataType {

	public static IntegerConverter INSTANCE = new IntegerConverter();

	/**
	 * Bounds are held as long so out-of-int text can still be parsed and reported. For example,
	 * "2147483648" parses as a long but exceeds MAX_VALUE.
	 */
	private static long MIN_VALUE = Integer.MIN_VALUE;

	private static long MAX_VALUE = Integer.MAX_VALUE;

	/**
	 * Parse the Type.
	 */
	public Integer parse(Object value, Column column, DriverConnection connection)
			throws DriverException {
		// The value must arrive as a String. Only zeros after the point are dropped, so "5.00"
		// becomes 5, while "5.01" fails to parse.
		String literal = (String) value;

		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// The '.' found above guarantees the scan stops at index 0 or later.
			int index = literal.length() - 1;
			for (; index >= 0; index--) {
				if (literal.charAt(index) != '0') {
					break;
				}
			}
			// A lone "." becomes "", which then fails to parse.
			if (literal.charAt(index) == '.') {
				literal = literal.substring(0, index);
			}
		}

		long result = 0;

		try {
			// Text beyond the long range fails here as a bad value, not as out of range.
			result = Long.valueOf(literal);
		} catch (NumberFormatException mnfe) {
			// Read-only or lenient columns get null for unparsable text, and other columns get an
			// error.
			if (column.isReadOnly() || column.getColumnType().isLenient()) {
				return null;
			} else {
				throw ExceptionFactory.fromBadValue(column, mnfe, null);
			}
		}

		if (result < MIN_VALUE) {
			throw connection.getErrors().valueOutOfRange(literal, MIN_VALUE);
		}

		if (result > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(literal, MAX_VALUE);
		}

		// The checks above ensure the value lies within int bounds before narrowing.
		return Numbers.integerValue(result);
	}

	/**
	 * Format the Type.
	 */
	public Object format(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MIN_VALUE);
		} else if (value > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MAX_VALUE);
		}
		// Integer -- to String
		String result = Integer.toString(toInt(value, column, connection));
		return result;
	}

	/**
	 * To Literal Type.
	 */
	public Object toLiteral(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		// Starts empty so that the Eloqua null case returns "".
		String literal = "";
		// OData needs the keyword null for a missing value.
		if (value == null
				&& (column.getColumnType().getProtocol() == "ODATA2" || column
						.getColumnType().getProtocol() == "ODATA4")) {
			return "null";
		}

		if (value == null && column.getColumnType().getProtocol() == "ELOQUA") {
			return literal;
		}
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MIN_VALUE);
		}

		if (value > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MAX_VALUE);
		}

		literal = Integer.toString(value);
		return literal;
	}

	/**
	 * To String Value Type.
	 */
	public String toStringValue(Integer value, Column column,
			DriverConnection connection) throws DriverException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}

	/**
	 * Untyped overloads cast to Integer and delegate.
	 */
	@Override
	public Object toLiteral(Object value, Column column, DriverConnection connection)
			throws DriverException {
		return toLiteral((Integer) value, column, connection);
	}

	@Override
	public Object format(Object value, Column column, DriverConnection connection)
			throws DriverException {
		return format((Integer) value, column, connection);
	}

	@Override
	public String toStringValue(Object value, Object column, Object connection)
			throws DriverException {
		return toStringValue((Integer) value, (Column) column,
				(DriverConnection) connection);
	}

	@Override
	public Object toLiteral(Object value, Object column, Object connection)
			throws DriverException {
		return toLiteral((Integer) value, (Column) column, (DriverConnection) connection);
	}

	@Override
	public Object format(Object value, Object column, Object connection)
			throws DriverException {
		return format((Integer) value, (Column) column, (DriverConnection) connection);
	}

	@Override
	public Object parse(Object value, Object column, Object connection)
			throws DriverException {
		return parse(value, (Column) column, (DriverConnection) connection);
	}

}
