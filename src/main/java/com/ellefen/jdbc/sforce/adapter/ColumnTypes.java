package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * The converter of the text types. It is also the converter of every column whose type is not
 * known: report columns, result set columns and fields of objects missing from the metadata.
 */
final class ColumnTypes
{
	static final AbstractValueConverter<String> stringAccessor = new StringAccessor();

	private ColumnTypes()
	{
	}

	/**
	 * Text values. In SOQL a value is a quoted literal, in a bulk CSV row a quoted field, and in a
	 * SOAP record the element text.
	 */
	private static final class StringAccessor extends AbstractValueConverter<String>
	{
		@Override
		public String parseXml(Object buffer, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException
		{
			char[] cbuf = (char[]) buffer;
			int cnt = readTextContent(ctx.reader, cbuf);
			if (cnt < 0)
				return null;
			return new String(cbuf, 0, cnt);
		}

		/**
		 * A SOQL string literal: abc'd becomes 'abc\'d'.
		 */
		@Override
		public Object toObject(Object value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException
		{
			String text = value.toString().replace("\\", "\\\\").replace("'", "\\'");
			return "'" + text + "'";
		}

		/**
		 * A CSV field of a bulk batch: a"b becomes "a""b".
		 */
		@Override
		public Object passThrough(Object value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException
		{
			return "\"" + value.toString().replace("\"", "\"\"") + "\"";
		}

		/**
		 * Bulk results carry the text as it is.
		 */
		@Override
		public String unsupported(Object value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException
		{
			return (String) value;
		}
	}
}
