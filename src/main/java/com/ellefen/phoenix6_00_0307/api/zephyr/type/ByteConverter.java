package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.Column;
import com.ellefen.phoenix6_00_0307.api.DriverConnection;
import com.ellefen.phoenix6_00_0307.api.DriverException;
import com.ellefen.phoenix6_00_0307.api.ExceptionFactory;
import com.ellefen.phoenix6_00_0307.api.type.Numbers;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Byte Datatype, with values held as <code>Integer</code>.
 * 
 */
public class ByteConverter extends AbstractDataType {

	/**
	 * Shared instance, reused by every caller.
	 */
	public static ByteConverter INSTANCE = new ByteConverter();

	/**
	 * Bounds are held as long for comparison with the parsed long. For example, "200" parses but
	 * exceeds 127.
	 */
	private static long MIN_VALUE = Byte.MIN_VALUE;

	private static long MAX_VALUE = Byte.MAX_VALUE;

	/**
	 * Parse the Type.
	 */
	public Integer parse(Object value, Column column, DriverConnection connection)
			throws DriverException {
		// The value must arrive as a String. Only zeros after the point are dropped, so "3.0"
		// becomes 3, while "3.7" fails to parse.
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
			if (literal.charAt(index) == '.') {
				// "." alone becomes "", which then fails to parse.
				literal = literal.substring(0, index);
			}
		}

		long result = 0;

		try {
			// Text beyond the long range fails here as a bad value, not as out of range.
			result = Long.valueOf(literal);
		} catch (NumberFormatException mnfe) {
			// Read-only or lenient columns yield null for unparsable text.
			if (column.isReadOnly() || column.getColumnType().isLenient()) {
				return null;
			} else {
				throw ExceptionFactory.fromBadValue(column, mnfe, null);
			}
		}

		if (result < MIN_VALUE) {
			// The error reports the value as given, so "300.0" appears unstripped.
			throw connection.getErrors().valueOutOfRange(value, MIN_VALUE);
		}

		if (result > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MAX_VALUE);
		}

		// The checks above ensure the value lies within the byte bounds before narrowing.
		return Numbers.integerValue(result);
	}

	/**
	 * Format the Type.
	 */
	public Object format(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		// Integer values outside the byte range, such as 128, are rejected even though they fit an
		// Integer.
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
		// OData needs the keyword null, and Eloqua takes an empty string.
		if (value == null
				&& (column.getColumnType().getProtocol() == "ODATA2" || column
						.getColumnType().getProtocol() == "ODATA4")) {
			return "null";
		}

		if (value == null && column.getColumnType().getProtocol() == "ELOQUA") {
			return "";
		}
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MIN_VALUE);
		}

		if (value > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MAX_VALUE);
		}

		return Integer.toString(value);
	}

	/**
	 * To String Value Type.
	 */
	public String toStringValue(Integer value, Column column,
			DriverConnection connection) throws DriverException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}

	@Override
	public int toInt(Object value, Column column, DriverConnection connection)
			throws DriverException {
		// accepts both Byte and the Integer values this converter formats
		return ((Number) value).intValue();
	}

	/**
	 * These overloads cast to Integer, unlike toInt, which accepts any Number.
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
