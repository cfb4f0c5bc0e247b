/*
 * Wraps an int reported as DataType.Integer; appendTo is final, so subclasses such as
 * PositionValue can change only the reported type.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class IntegerValue extends DataNode implements TypedValue<Integer>
{
	private int value;

	IntegerValue(String name, int i)
	{
		super(name);
		value = i;
	}

	@Override
	public DataType getType()
	{
		return DataType.Integer;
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
