/*
 * A ContainerNode reported as DataType.Set; add does not check for duplicates, so repeated members
 * are kept.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class SetValue extends ContainerNode
{
	public SetValue(String name)
	{
		super(name);
	}

	@Override
	public DataType getType()
	{
		return DataType.Set;
	}
}
