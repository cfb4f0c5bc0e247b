/*
 * An ordered ContainerNode whose members are written without names inside square brackets,
 * reported as DataType.List.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class ListValue extends ContainerNode
{
	public ListValue(String name)
	{
		super(name);
	}

	@Override
	public DataType getType()
	{
		return DataType.List;
	}
}
