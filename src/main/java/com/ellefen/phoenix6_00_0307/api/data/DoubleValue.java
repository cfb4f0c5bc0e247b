/*
 * Wraps a primitive double reported as DataType.Double and writes it in Java's default number
 * text.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class DoubleValue extends DataNode implements TypedValue<Double>
{
	private double value;

	DoubleValue(String name, double d)
	{
		super(name);
		value = d;
	}

	@Override
	public DataType getType()
	{
		return DataType.Double;
	}

	@Override
	public Double getValue()
	{
		return value;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		// StringBuilder.append(double) uses Double.toString, so 1.5 is written as 1.5 and 1e10 as
		// 1.0E10.
		buf.append(value);
		return buf;
	}
}
