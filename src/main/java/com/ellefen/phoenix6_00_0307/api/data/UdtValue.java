/*
 * A NamedContainer reported as DataType.UDT; MapValue also uses unnamed two-member instances as
 * key and value entries.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class UdtValue extends NamedContainer
{
	public UdtValue(String name)
	{
		super(name);
	}

	public UdtValue(String name, int initialCapacity)
	{
		super(name, initialCapacity);
	}

	@Override
	public DataType getType()
	{
		return DataType.UDT;
	}
}
