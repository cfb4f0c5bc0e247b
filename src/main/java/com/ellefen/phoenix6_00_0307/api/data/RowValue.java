/*
 * An unnamed NamedContainer for one row, writing its named members inside braces as DataType.Row.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class RowValue extends NamedContainer
{
	public RowValue()
	{
		super(null);
	}

	@Override
	public DataType getType()
	{
		return DataType.Row;
	}
}
