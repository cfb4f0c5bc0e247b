/*
 * Handles character columns: values are truncated to the column precision on parse and on text
 * output, and are quoted for the OData formats. PlainStringType extends it without changes. The
 * Object-typed overrides cast and forward to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * A handler for character based string columns.
 */
public class StringTypeBase extends AbstractDataType {

	/** Singleton instance */
	public static StringTypeBase INSTANCE = new StringTypeBase();

	public String parseValue(Object obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		String val = (String) obj;
		// Precision is a character count: with precision 5, "abcdefgh" is stored as "abcde".
		if (val.length() > col.getPrecision()) val = val.substring(0, col.getPrecision());
		return TypeValues.normalizeString(val);
	}

	public Object toText(String value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		String ret = value;
		// Same truncation as parseValue, applied on the way out.
		if (value.length() > column.getPrecision()) ret = ret.substring(0, column.getPrecision());
		return ret;
	}

	public String toObjectValue(String value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		if (column.getColumnType().getFormat() == "ODATA2"
				|| column.getColumnType().getFormat() == "ODATA4") {
			if (value == null) {
				return "null";
			}
			// Strings without a quote skip the replace and are just wrapped, as 'abc'.
			if (value.indexOf('\'') == -1) {
				return '\'' + value + '\'';
			}
			// Embedded quotes are doubled to escape them: O'Brien becomes 'O''Brien'.
			return '\'' + value.replace("'", "''") + '\'';
		}
		// Outside OData, null becomes an empty string.
		return value == null ? "" : value;
	}

	public String formatValue(String value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		// Passes a limit of 128 to the shared string formatter.
		return ValueFormatter.formatStringLimited(value, 128);
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toObjectValue((String) value, column, connection);
	}

	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toText((String) value, column, connection);
	}

	@Override
	public String formatValue(Object value, Object column, Object connection) throws PhoenixException {
		return formatValue((String) value, (ColumnMetaData) column, (RestConnection) connection);
	}
}
