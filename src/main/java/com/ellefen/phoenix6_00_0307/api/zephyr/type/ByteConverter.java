/*
 * Converts Byte column values, held as Integer, between text and Java form. parseValue turns a
 * string into an Integer in the range -128 to 127, first dropping a decimal tail made only of
 * zeros. toText and toObjectValue check the same range and then render the Integer as a decimal
 * string; toObjectValue also maps null to a marker chosen by the column format. The Object-typed
 * overrides cast their argument and forward to the Integer-typed methods, so the checks are
 * written once.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Byte Datatype, with values held as <code>Integer</code>.
 * 
 */
public class ByteConverter extends AbstractDataType {

	public static ByteConverter INSTANCE = new ByteConverter();

	/**
	 * The bounds are longs so they compare directly with the long from Long.valueOf, before any
	 * narrowing to int.
	 */
	private static long MIN_VALUE = Byte.MIN_VALUE;

	private static long MAX_VALUE = Byte.MAX_VALUE;

	/**
	 * Parse the Type.
	 */
	public Integer parseValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// The value must be a String; any other type fails this cast.
		String literal = (String) value;

		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// Because the literal contains a dot, this backward scan stops at or before it, so
			// index never reaches -1. For example, "12.00" stops at the dot and becomes "12",
			// while "12.50" stops at the 5, stays unchanged and later fails to parse.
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

		long result = 0;

		try {
			// Parsing to long lets inputs such as "300" reach the range checks below. A literal
			// beyond the long range, or one with a nonzero fraction, still throws here.
			result = Long.valueOf(literal);
		} catch (NumberFormatException mnfe) {
			// For read-only columns, an unparseable literal yields null instead of an error.
			if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
				return null;
			} else {
				throw ErrorFactory.fromBadValue(column, mnfe, null);
			}
		}

		// For example, "200" parses to 200, passes this check and fails the next one with bound
		// 127. The error reports the value as passed in.
		if (result < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MIN_VALUE);
		}

		if (result > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MAX_VALUE);
		}

		// The range checks above ensure the long fits in an int here.
		return TypeValues.toInteger(result);
	}

	/**
	 * Format the Type.
	 */
	public Object toText(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// The value must be non-null, since comparing it with the long bounds unboxes it.
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MIN_VALUE);
		} else if (value > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MAX_VALUE);
		}
		// Integer -- to String
		String result = Integer.toString(toInt(value, column, connection));
		return result;
	}

	/**
	 * To Literal Type.
	 */
	public Object toObjectValue(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// Null is handled only for these formats: OData 2 and OData 4 get the text null, and
		// Eloqua gets an empty string.
		if (value == null
				&& (column.getColumnType().getFormat() == "ODATA2" || column
						.getColumnType().getFormat() == "ODATA4")) {
			return "null";
		}

		if (value == null && column.getColumnType().getFormat() == "ELOQUA") {
			return "";
		}
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MIN_VALUE);
		}

		if (value > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MAX_VALUE);
		}

		return Integer.toString(value);
	}

	/**
	 * To String Value Type.
	 */
	public String formatValue(Integer value, ColumnMetaData column,
			RestConnection connection) throws PhoenixException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}

	/**
	 * toText calls this after its range check to get the primitive int it prints.
	 */
	@Override
	public int toInt(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// accepts both Byte and the Integer values this converter formats
		return ((Number) value).intValue();
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// Casting to Integer makes the compiler choose the Integer overload, so this method does
		// not call itself.
		return toObjectValue((Integer) value, column, connection);
	}

	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		return toText((Integer) value, column, connection);
	}

	@Override
	public String formatValue(Object value, Object column, Object connection)
			throws PhoenixException {
		// The casts select the typed overload; a value or argument of another type fails here with
		// a ClassCastException.
		return formatValue((Integer) value, (ColumnMetaData) column,
				(RestConnection) connection);
	}

}
