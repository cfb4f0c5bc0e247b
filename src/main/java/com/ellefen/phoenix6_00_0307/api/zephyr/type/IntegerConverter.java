/*
 * Converts Integer column values between text and Java form. parseValue turns a string into an
 * Integer within the int range, first dropping a decimal tail made only of zeros. toText and
 * toObjectValue check the same bounds and then render the value as a decimal string; toObjectValue
 * also maps null to a marker chosen by the column format. The Object-typed overrides cast their
 * argument to Integer and forward to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Integer Datatype.
 * 
 */
public class IntegerConverter extends AbstractDataType {

	public static IntegerConverter INSTANCE = new IntegerConverter();

	/**
	 * The bounds are longs so that a parsed long above the int range can be detected before it is
	 * narrowed.
	 */
	private static long MIN_VALUE = Integer.MIN_VALUE;

	private static long MAX_VALUE = Integer.MAX_VALUE;

	/**
	 * Parse the Type.
	 */
	public Integer parseValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		String literal = (String) value;

		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// The literal holds a dot, so the scan stops at or before it. For example, "1.0"
			// becomes "1", and "1.5" is left as is and fails to parse.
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
			// For example, "3000000000" parses as a long and then fails the maximum check, with
			// bound 2147483647 and the literal reported.
			result = Long.valueOf(literal);
		} catch (NumberFormatException mnfe) {
			// For read-only columns, an unparseable literal yields null instead of an error.
			if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
				return null;
			} else {
				throw ErrorFactory.fromBadValue(column, mnfe, null);
			}
		}

		if (result < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(literal, MIN_VALUE);
		}

		if (result > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(literal, MAX_VALUE);
		}

		// After the checks the long fits in an int.
		return TypeValues.toInteger(result);
	}

	/**
	 * Format the Type.
	 */
	public Object toText(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// The value must be non-null because it is unboxed here. toInt is not overridden in this
		// class, so the inherited version supplies the int.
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
		// The literal starts empty so the Eloqua null case can return it unchanged.
		String literal = "";
		// Null is handled only for these formats: OData 2 and OData 4 get the text null, and
		// Eloqua gets an empty string.
		if (value == null
				&& (column.getColumnType().getFormat() == "ODATA2" || column
						.getColumnType().getFormat() == "ODATA4")) {
			return "null";
		}

		if (value == null && column.getColumnType().getFormat() == "ELOQUA") {
			return literal;
		}
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MIN_VALUE);
		}

		if (value > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MAX_VALUE);
		}

		literal = Integer.toString(value);
		return literal;
	}

	/**
	 * To String Value Type.
	 */
	public String formatValue(Integer value, ColumnMetaData column,
			RestConnection connection) throws PhoenixException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// Casting to Integer selects the typed overload instead of recursing into this method.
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
		// The casts select the typed overload; arguments of other types fail with a
		// ClassCastException.
		return formatValue((Integer) value, (ColumnMetaData) column,
				(RestConnection) connection);
	}

}
