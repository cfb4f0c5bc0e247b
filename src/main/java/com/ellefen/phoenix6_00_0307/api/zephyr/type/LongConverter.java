package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.Column;
import com.ellefen.phoenix6_00_0307.api.DriverConnection;
import com.ellefen.phoenix6_00_0307.api.DriverException;
import com.ellefen.phoenix6_00_0307.api.ExceptionFactory;
import com.ellefen.phoenix6_00_0307.api.type.Numbers;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter for Long values. There are no range checks because parsing into a long already bounds
 * the value.
 */
public class LongConverter extends AbstractDataType {

	public static LongConverter INSTANCE = new LongConverter();

	public Long parse(Object value, Column column, DriverConnection connection) throws DriverException {

		// Only zeros after the point are dropped, so "8.0" becomes 8, while "8.5" fails to parse.
		String literal = (String) value;

		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			int index = literal.length() - 1;
			for (; index >= 0; index--) {
				if (literal.charAt(index) != '0') {
					break;
				}
			}
			if (literal.charAt(index) == '.') {
				literal = literal.substring(0, index);
			}
		}

		long longValue = 0;

		try {
			// Text beyond the long range, such as "9223372036854775808", throws here. It follows
			// the null-or-error path rather than a range error.
			longValue = Long.valueOf(literal);
		} catch (NumberFormatException nfe) {
			// Read-only or lenient columns yield null instead of an error.
			if (column.isReadOnly() || column.getColumnType().isLenient()) {
				return null;
			} else {
				throw ExceptionFactory.fromBadValue(column, nfe, null);
			}
		}

		return Numbers.longValue(longValue);
	}

	public Object format(Long value, Column column, DriverConnection connection)
			throws DriverException {
		return Long.toString(toLong(value, column, connection));
	}

	public String toLiteral(Long value, Column column, DriverConnection connection) throws DriverException {

		// OData v2 writes int64 literals with an L suffix, so 42 becomes "42L". This check runs
		// first, so ODATA2 handles its own null.
		if (column.getColumnType().getProtocol() == "ODATA2") {
			return value == null ? "null" : Long.toString(value) + 'L';
		}

		if (value == null
				&& column.getColumnType().getProtocol() == "ODATA4") {
			return "null";
		}

		// Eloqua takes an empty string for a missing value.
		if (value == null && column.getColumnType().getProtocol() == "ELOQUA") {
			return "";
		}

		return Long.toString(value);
	}

	public String toStringValue(Long value, Column column, DriverConnection connection)
			throws DriverException {
		String result = ValueFormatter.formatLong(value);
		return result;
	}

	/**
	 * Untyped overloads cast to Long and delegate.
	 */
	@Override
	public Object toLiteral(Object value, Column column, DriverConnection connection)
			throws DriverException {
		return toLiteral((Long) value, column, connection);
	}

	@Override
	public Object format(Object value, Column column, DriverConnection connection)
			throws DriverException {
		return format((Long) value, column, connection);
	}

	@Override
	public String toStringValue(Object value, Object column, Object connection)
			throws DriverException {
		return toStringValue((Long) value, (Column) column,
				(DriverConnection) connection);
	}

	@Override
	public Object toLiteral(Object value, Object column, Object connection)
			throws DriverException {
		return toLiteral((Long) value, (Column) column, (DriverConnection) connection);
	}

	@Override
	public Object format(Object value, Object column, Object connection)
			throws DriverException {
		return format((Long) value, (Column) column, (DriverConnection) connection);
	}

	@Override
	public Object parse(Object value, Object column, Object connection)
			throws DriverException {
		return parse(value, (Column) column, (DriverConnection) connection);
	}

}
