/*
 * Represents SQL null for a named slot, always yielding a null value and writing the literal null;
 * ValueFactory caches one instance per name.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class NullValue extends DataNode implements TypedValue<Object>
{
	NullValue(String name)
	{
		super(name);
	}

	@Override
	public DataType getType()
	{
		return DataType.Null;
	}

	@Override
	public Object getValue()
	{
		return null;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		buf.append("null");
		return buf;
	}

}
