/*
 * Holds an int for the TinyInt or SmallInt type passed in by ValueFactory.create, keeping that
 * type so both share one class, and writes the plain number.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class SmallIntValue extends DataNode implements TypedValue<Integer>
{
	private int value;
	private DataType type;

	SmallIntValue(String name, DataType tyType, int d)
	{
		super(name);
		value = d;
		type = tyType;
	}

	@Override
	public DataType getType()
	{
		return type;
	}

	@Override
	public Integer getValue()
	{
		return value;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		buf.append(value);
		return buf;
	}
}
