package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.Column;
import com.ellefen.phoenix6_00_0307.api.DriverConnection;
import com.ellefen.phoenix6_00_0307.api.DriverException;
import com.ellefen.phoenix6_00_0307.api.ExceptionFactory;
import com.ellefen.phoenix6_00_0307.api.type.Numbers;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Short Datatype, with values held as <code>Integer</code>.
 */
public class ShortConverter extends AbstractDataType {

	/**
	 * Shared instance, reused by every caller.
	 */
	public static ShortConverter INSTANCE = new ShortConverter();
	
	/**
	 * Bounds are held as long so a parsed long can be compared before narrowing. For example,
	 * "40000" parses, then fails the upper check.
	 */
	private static long MIN_VALUE = (long) Short.MIN_VALUE;

	private static long MAX_VALUE = (long) Short.MAX_VALUE;

	public Integer parse(Object value, Column column, DriverConnection connection)
			throws DriverException {
		// The value must arrive as a String. Only zeros after the point are dropped, so "12.000"
		// becomes 12, while "12.5" fails to parse.
		String literal = (String) value;
		
		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// The literal contains a '.', so the backward scan stops at the dot at the latest and
			// index never reaches -1.
			int index = literal.length() - 1;
			
			for (; index >= 0; index--) {
				if (literal.charAt(index) != '0') {
					break;
				}
			}
			// Cut only when the scan lands on the dot. "7." also becomes "7", and "." becomes "",
			// which then fails to parse.
			if (literal.charAt(index) == '.') {
				literal = literal.substring(0, index);
			}
		}
		
		long result = 0;

		try {
			// Text beyond the long range fails here as a bad value rather than reaching the range
			// checks.
			result = Long.valueOf(literal);
		} catch (NumberFormatException mnfe) {
			// Read-only or lenient columns yield null for unparsable text instead of an error.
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
		
		return Numbers.integerValue(result);
	}

	
	public Object format(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MIN_VALUE);
		}else if (value > MAX_VALUE) {
			throw connection.getErrors().valueOutOfRange(value, MAX_VALUE);
		}
		
		// Integer -- to String
		String result = Integer.toString(toInt(value, column, connection));
		return result;
	}
	
	public Object toLiteral(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		// OData protocols take the keyword null, and Eloqua takes an empty string for a missing
		// value.
		if (value == null &&
				(column.getColumnType().getProtocol() == "ODATA2"
            || column.getColumnType().getProtocol() == "ODATA4")) {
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
	
	public String toStringValue(Integer value, Column column, DriverConnection connection)
			throws DriverException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}
	

	
	/**
	 * Values must be boxed as Integer, the type this converter produces.
	 */
	@Override
	public int toInt(Object value, Column column,
			DriverConnection connection) throws DriverException {
		return ((Integer) value).intValue();
	}

	/**
	 * The untyped overloads below only cast and delegate to the typed methods.
	 */
	@Override
	public Object toLiteral(Object value, Column column,
			DriverConnection connection) throws DriverException {
		return toLiteral((Integer) value, column, connection);
	}

	@Override
	public Object format(Object value, Column column, DriverConnection connection)
			throws DriverException {
		return format((Integer) value, column, connection);
	}
	
	@Override
	public String toStringValue(Object value, Object column, Object connection) throws DriverException {
		return toStringValue((Integer) value, (Column) column, (DriverConnection) connection);
	}
	
	@Override
	public Object toLiteral(Object value, Object column, Object connection) throws DriverException {
		return toLiteral((Integer) value, (Column) column, (DriverConnection) connection);
	}

	@Override
	public Object format(Object value, Object column, Object connection) throws DriverException {
		return format((Integer) value, (Column) column, (DriverConnection) connection);
	}
	
	@Override
	public Object parse(Object value, Object column, Object connection) throws DriverException {
		return parse(value, (Column) column, (DriverConnection) connection);
	}
	
}
