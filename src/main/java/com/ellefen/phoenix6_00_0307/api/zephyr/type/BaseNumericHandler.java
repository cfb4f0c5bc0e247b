/*
 * Converts binary column values between base64 text and BinaryData, and renders them for the
 * column's format as an X'hex' literal, a binary'base64' literal or bare base64. The Object-typed
 * overrides cast their arguments and forward to the typed method of the same name, so a value of
 * another class fails with a ClassCastException.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

/**
 * Parses and formats binary values.
 */
public class BaseNumericHandler extends AbstractDataType {

	/** Singleton instance */
	public static BaseNumericHandler INSTANCE = new BaseNumericHandler();

	public BinaryData parseValue(Object obj, ColumnMetaData col, RestConnection conn) throws PhoenixException {
		CharSequence chars = (CharSequence) obj;
		// Decodes the entire sequence from index 0 to its length, so the input must be base64
		// alone, with no prefix or quotes.
		byte[] bytes = DataUtils.base64DecodeSequence(chars, 0, chars.length());
		return TypeValues.bitsFromBytes(bytes);
	}

	public Object toText(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		byte[] val = value.getBytes();
		return new String(DataUtils.base64Encode(val));
	}

	public String toObjectValue(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		if (value == null) return "null";
		byte[] val = value.getBytes();
		if (column.getColumnType().getFormat() == "ODATA2") {
			// Holds 'X', an opening quote, two hex digits per byte and a closing quote; 2 bytes
			// give 7 chars.
			char[] ret = new char[(val.length << 1) + 3];
			int i = 0;
			ret[i++] = 'X';
			ret[i++] = '\'';
			ret[ret.length - 1] = '\'';
			DataUtils.hexEncodeInto(val, 0, ret, 2, val.length);
			return new String(ret);
		}
		else if (column.getColumnType().getFormat() == "ODATA4") {
			int rl;
			// Padded base64 length: the byte count is rounded up to a multiple of 3, then each
			// group of 3 takes 4 chars, so 4 bytes become 6, then 8 chars.
			rl = (val.length + (val.length % 3 == 1 ? 2 : 0) + ((val.length % 3) == 2 ? 1 : 0)) / 3 << 2;
			// Adds 7 for the "binary'" prefix and 1 for the closing quote, so 4 bytes give 16
			// chars.
			char[] ret = new char[rl + 8];
			ret[0] = 'b';
			ret[1] = 'i';
			ret[2] = 'n';
			ret[3] = 'a';
			ret[4] = 'r';
			ret[5] = 'y';
			ret[6] = '\'';
			ret[ret.length - 1] = '\'';
			char[] encoded = DataUtils.base64Encode(val);
			System.arraycopy(encoded, 0, ret, 7, encoded.length);
			return new String(ret);
		}
		else return new String(DataUtils.base64Encode(val));
	}



	public String formatValue(BinaryData value, ColumnMetaData column, RestConnection connection) throws PhoenixException {
		// Passes a limit of 64 to the shared binary formatter.
		return ValueFormatter.formatBinaryLimited(value, 64);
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
