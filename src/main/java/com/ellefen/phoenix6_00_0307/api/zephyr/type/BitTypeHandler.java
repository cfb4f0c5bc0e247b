/*
 * Maps bit columns between text flags and one-byte BinaryData values. parseValue accepts whatever
 * DataUtils treats as true or false, and every output method reads only the first byte, turning 0
 * into 0 and any other byte into 1. As in the other handlers, the Object-typed overrides cast and
 * delegate to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Parser and formatter for bit data type.
 */
public class BitTypeHandler extends AbstractDataType {

	/** Singleton instance */
	public static BitTypeHandler INSTANCE = new BitTypeHandler();

	public BinaryData parseValue(Object obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {

		// Lowercased first so the truthy and falsy checks see one case; the error below still
		// reports the raw input.
		String val = ((String) obj).toLowerCase();
		if (DataUtils.isTruthy(val)) return TypeValues.toBitValue(true);
		else if (DataUtils.isFalsy(val)) return TypeValues.toBitValue(false);
		else if (col.isReadOnly() || col.getColumnType().isReadOnlyFlag()) return null;
		throw ErrorFactory.fromBadValue(col, null, (String) obj);
	}

	public String toText(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		// Only byte 0 matters, so a first byte of 2 still prints "1"; an empty byte array throws
		// here.
		return value.getBytes()[0] == 0 ? "0" : "1";
	}

	public String toObjectValue(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		if (value == null) {
			// A missing value becomes the literal null only for the two OData formats; other
			// formats get an empty string.
			return (column.getColumnType().getFormat() == "ODATA2"
					|| column.getColumnType().getFormat() == "ODATA4")
					? "null" : "";
		}
		return value.getBytes()[0] == 0 ? "0" : "1";
	}


	public String formatValue(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return ValueFormatter.formatBinary(value);
	}

	@Override
	public int toInt(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		// Same first-byte rule as toText, giving an int 0 or 1.
		return ((BinaryData) value).getBytes()[0] == 0 ? 0 : 1;
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toObjectValue((BinaryData) value, column, connection);
	}


	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toText((BinaryData) value, column, connection);
	}


	@Override
	public String formatValue(Object value, Object column, Object connection) throws PhoenixException {
		return formatValue((BinaryData) value, (ColumnMetaData) column, (RestConnection) connection);
	}
}
