/*
 * A NamedContainer reported as DataType.Tuple that writes its members by position inside square
 * brackets, without their names.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class TupleValue extends NamedContainer
{
	public TupleValue(String name)
	{
		super(name);
	}

	public TupleValue(String name, int initialCapacity)
	{
		super(name, initialCapacity);
	}

	@Override
	public DataType getType()
	{
		return DataType.Tuple;
	}

	@Override
	public StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);

		buf.append('[');
		// The first member is read unconditionally, so a tuple must have at least one member
		// before it is written.
		DataNode v = children.get(0);
		buf = v.appendTo(buf, false);
		for(int idx = 1; idx < children.size(); ++idx)
		{
			buf.append(',');
			v = children.get(idx);
			v.appendTo(buf, false);
		}
		buf.append(']');
		return buf;
	}
}
