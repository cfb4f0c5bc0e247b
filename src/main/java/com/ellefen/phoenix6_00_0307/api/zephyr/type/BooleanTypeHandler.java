/*
 * Converts boolean columns using the pair of words configured on the column type: the primary
 * format stands for true and the secondary for false, both when parsing and in formatValue.
 * toObjectValue differs only for the two OData formats, where it emits true, false or null instead
 * of the configured words.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

/**
 * Parses and performs transformations for boolean values.
 */
public class BooleanTypeHandler extends AbstractDataType {

	/** Singleton instance */
	public static BooleanTypeHandler INSTANCE = new BooleanTypeHandler();

	public Boolean parseValue(Object obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		String val = (String) obj;
		// The primary word is tested first, so if both words match the input the result is true.
		// Matching ignores case: with words "Y" and "N", "y" parses to true.
		if (col.getColumnType().getPrimaryFormat().equalsIgnoreCase(val)) return TypeValues.normalizeBoolean(true);
		else if (col.getColumnType().getSecondaryFormat().equalsIgnoreCase(val)) return TypeValues.normalizeBoolean(false);
		else if (col.isReadOnly() || col.getColumnType().isReadOnlyFlag()) return null;
		throw ErrorFactory.fromBadValue(col, null, val);
	}

	public Object toText(Boolean obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		// Relies on the inherited toBoolean to get a primitive from the boxed value, then prints
		// "true" or "false".
		return Boolean.toString(toBoolean(obj, col, conn));
	}

	public String toObjectValue(Boolean obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		if (col.getColumnType().getFormat() == "ODATA2"
				|| col.getColumnType().getFormat() == "ODATA4") {
			return obj == null ? "null" : obj.toString();
		}
		if (obj != null) {
			if (obj) return col.getColumnType().getPrimaryFormat();
			else return col.getColumnType().getSecondaryFormat();
		}
		// Non-OData formats represent null as an empty string, whereas formatValue below shows
		// "null".
		return "";
	}

	public String formatValue(Boolean obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		if (obj != null) {
			if (obj) return col.getColumnType().getPrimaryFormat();
			else return col.getColumnType().getSecondaryFormat();
		}
		return "null";
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toObjectValue((Boolean) value, column, connection);
	}


	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toText((Boolean) value, column, connection);
	}


	@Override
	public String formatValue(Object value, Object column, Object connection) throws PhoenixException {
		return formatValue((Boolean) value, (ColumnMetaData) column, (RestConnection) connection);
	}
}
