/*
 * Parses loosely formatted decimal text into a BigDecimal rounded to the column scale, and renders
 * values in plain notation without exponents, adding an "m" suffix in the ODATA2 format. The
 * Object-typed overrides cast and forward to the typed methods.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import java.math.BigDecimal;
import java.math.RoundingMode;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Parses and formats BigDecimal values.
 */
public class DecimalTypeHandler extends AbstractDataType {

	/** Singleton instance */
	public static DecimalTypeHandler INSTANCE = new DecimalTypeHandler();

	public BigDecimal parseValue(Object obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {

		// Removes characters we don't want, keeping the sign, the first decimal point and the digits
		String val = (String) obj;
		// Holds the character still accepted as a decimal point; it becomes -1 after the first
		// one, so later points are discarded.
		int m = '.';
		char[] s = new char[val.length()];
		int ix = 0;
		// A minus sign anywhere makes the result negative: "$-1,234.5.6" becomes "-1234.56",
		// dropping the currency sign, the comma and the second point.
		if (val.indexOf('-') > -1) s[ix++] = '-';
		for (int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			if (c == m) {
				s[ix++] = '.';
				m = -1;
			}
			else if (c >= '0' && c <= '9') s[ix++] = c;
		}

		BigDecimal bd;
		// Input with no digits, such as "" or "-", throws here; read-only columns then get null,
		// others an error.
		try { bd = new BigDecimal(s, 0, ix); }
		catch (NumberFormatException nfe) {
			if (col.isReadOnly() || col.getColumnType().isReadOnlyFlag()) return null;
			throw ErrorFactory.fromBadValue(col, nfe, null);
		}
		int sc = col.getScale();
		// Only surplus fractional digits are rounded and a smaller scale is left unpadded. With
		// scale 1, 2.25 becomes 2.2 under HALF_DOWN, while 2.26 becomes 2.3.
		if (bd.scale() > sc) {
			bd = bd.setScale(sc, RoundingMode.HALF_DOWN);
		}
		return TypeValues.normalizeDecimal(bd);
	}

	public String toText(BigDecimal obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		return toBigDecimal(obj, col, conn).toPlainString();
	}

	public String toObjectValue(BigDecimal obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		String s = col.getColumnType().getFormat();
		// ODATA2 marks decimals with a suffix, for example 1.50m.
		if (s == "ODATA2") return obj == null ? "null" : obj.toPlainString() + "m";
		else if (obj == null && s == "ODATA4") return "null";
		return obj.toPlainString();
	}

	public String formatValue(BigDecimal obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		return ValueFormatter.formatBigDecimal(obj);
	}

	@Override
	public Object toObjectValue(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toObjectValue((BigDecimal) value, column, connection);
	}


	@Override
	public Object toText(Object value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		return toText((BigDecimal) value, column, connection);
	}


	@Override
	public String formatValue(Object value, Object column, Object connection) throws PhoenixException {
		return formatValue((BigDecimal) value, (ColumnMetaData) column, (RestConnection) connection);
	}
}
