/*
 * An IntegerValue that reports DataType.Position; the inherited final appendTo writes it as a
 * plain integer.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class PositionValue extends IntegerValue
{
	PositionValue(String name, int value)
	{
		super(name, value);
	}

	@Override
	public DataType getType()
	{
		return DataType.Position;
	}
}
