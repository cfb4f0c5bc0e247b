/*
 * Converts Long column values between text and Java form. parseValue turns a string into a Long,
 * first dropping a decimal tail made only of zeros; there is no range check beyond what
 * Long.valueOf enforces. toText renders the value through the inherited toLong. toObjectValue
 * picks the null marker and the OData 2 suffix by column format. The Object-typed overrides cast
 * to Long and forward to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

public class LongConverter extends AbstractDataType {

	public static LongConverter INSTANCE = new LongConverter();

	public Long parseValue(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {

		String literal = (String) value;

		// strip trailing zeros after the decimal point, and the point itself
		if (literal.indexOf('.') > -1) {
			// The literal holds a dot, so the scan stops at or before it. For example, "7.000"
			// becomes "7".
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
			// A literal outside the long range, such as "9223372036854775808", throws here. It is
			// then treated as a bad value, or as null on a read-only column.
			longValue = Long.valueOf(literal);
		} catch (NumberFormatException nfe) {
			if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
				return null;
			} else {
				throw ErrorFactory.fromBadValue(column, nfe, null);
			}
		}

		// The parsed primitive is boxed through TypeValues.cachedLong.
		return TypeValues.cachedLong(longValue);
	}

	public Object toText(Long value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		return Long.toString(toLong(value, column, connection));
	}

	public String toObjectValue(Long value, ColumnMetaData column, RestConnection connection) throws PhoenixException {

		// This is checked before the other null cases, so every OData 2 value is handled here. For
		// example, 42 becomes "42L" and null becomes "null".
		if (column.getColumnType().getFormat() == "ODATA2") {
			return value == null ? "null" : Long.toString(value) + 'L';
		}

		if (value == null
				&& column.getColumnType().getFormat() == "ODATA4") {
			return "null";
		}

		if (value == null && column.getColumnType().getFormat() == "ELOQUA") {
			return "";
		}

		// The value must be non-null from here on, since Long.toString takes a primitive.
		return Long.toString(value);
	}

	public String formatValue(Long value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		String result = ValueFormatter.formatLong(value);
		return result;
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		// Casting to Long selects the typed overload instead of recursing into this method.
		return toObjectValue((Long) value, column, connection);
	}

	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection)
			throws PhoenixException {
		return toText((Long) value, column, connection);
	}

	@Override
	public String formatValue(Object value, Object column, Object connection)
			throws PhoenixException {
		return formatValue((Long) value, (ColumnMetaData) column,
				(RestConnection) connection);
	}

}
