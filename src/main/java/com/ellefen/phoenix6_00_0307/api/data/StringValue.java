/*
 * Holds text reported as VarChar and writes it through appendQuoted; ValueFactory sends null
 * strings to NullValue, so a value built there is never null.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class StringValue extends DataNode implements TypedValue<String>
{
	private String value;

	StringValue(String name, String s)
	{
		super(name);
		value = s;
	}

	@Override
	public DataType getType()
	{
		return DataType.VarChar;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);

		appendQuoted(buf, value);
		return buf;
	}
}
