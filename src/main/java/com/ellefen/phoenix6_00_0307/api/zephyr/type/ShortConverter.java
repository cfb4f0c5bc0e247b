/*
 * Converts Short column values, held as Integer, between text and Java form. parseValue turns a
 * string into an Integer in the range -32768 to 32767, first dropping a decimal tail made only of
 * zeros. toText and toObjectValue apply the same bounds and then print the value as a decimal
 * string. toObjectValue also maps null to a marker chosen by the column format. The Object-typed
 * overrides cast their argument to Integer and forward to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Converter used for Short Datatype, with values held as <code>Integer</code>.
 */
public class ShortConverter extends AbstractDataType {

	public static ShortConverter INSTANCE = new ShortConverter();
	
	/**
	 * The bounds are longs so they compare directly with the parsed long before narrowing.
	 */
	private static long MIN_VALUE = (long) Short.MIN_VALUE;

	private static long MAX_VALUE = (long) Short.MAX_VALUE;

	public Integer parseValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		String literal = (String) value;
		
		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// The literal contains a dot, so the backward scan stops at or before it. For example,
			// "-5.0" becomes "-5", and "-5.25" is left as is and fails to parse.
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
			// For example, "40000" parses as a long and then fails the maximum check, with bound
			// 32767 and the literal reported.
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
		
		// The checks above ensure the long fits in an int.
		return TypeValues.toInteger(result);
	}

	
	public Object toText(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		
		// The value must be non-null because the comparison unboxes it.
		if (value < MIN_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MIN_VALUE);
		}else if (value > MAX_VALUE) {
			throw connection.getErrors().valueBeyondRange(value, MAX_VALUE);
		}
		
		// Integer -- to String
		String result = Integer.toString(toInt(value, column, connection));
		return result;
	}
	
	public Object toObjectValue(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// Null is handled only for these formats: OData 2 and OData 4 get the text null, and
		// Eloqua gets an empty string.
		if (value == null &&
				(column.getColumnType().getFormat() == "ODATA2"
            || column.getColumnType().getFormat() == "ODATA4")) {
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
	
	public String formatValue(Integer value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		String result = ValueFormatter.formatInteger(value);
		return result;
	}
	

	
	@Override
	public int toInt(Object value, ColumnMetaData column,
			RestConnection connection) throws PhoenixException {
		// This accepts only Integer values; a Short or any other Number fails this cast.
		return ((Integer) value).intValue();
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column,
			RestConnection connection) throws PhoenixException {
		// Casting to Integer selects the typed overload instead of recursing into this method.
		return toObjectValue((Integer) value, column, connection);
	}

	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		return toText((Integer) value, column, connection);
	}
	
	@Override
	public String formatValue(Object value, Object column, Object connection) throws PhoenixException {
		// The casts select the typed overload; arguments of other types fail with a
		// ClassCastException.
		return formatValue((Integer) value, (ColumnMetaData) column, (RestConnection) connection);
	}
	
}
