/*
 * Wraps a 64-bit long reported as DataType.BigInt and writes plain decimal digits, e.g. 9000000000
 * is written as 9000000000 with no suffix.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class LongValue extends DataNode implements TypedValue<Long>
{
	private long value;

	LongValue(String name, long i)
	{
		super(name);
		value = i;
	}

	@Override
	public DataType getType()
	{
		return DataType.BigInt;
	}

	@Override
	public Long getValue()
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
