/*
 * Stores entries as two-member UdtValue children, key then value, and writes them as key:value
 * pairs inside braces.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class MapValue extends ContainerNode
{
	public final static String KEY_NAME = "KEY";
	public final static String VALUE_NAME = "VALUE";

	final static int KEY_INDEX = 0;
	final static int VALUE_INDEX = 1;

	public MapValue(String name)
	{
		super(name);
	}

	@Override
	public DataType getType()
	{
		return DataType.Map;
	}

	public void addEntry(DataNode key, DataNode value)
	{
		// NamedContainer.add ignores the index and appends, so adding the key first is what places
		// it at KEY_INDEX.
		UdtValue entry = new UdtValue("", 2);
		entry.add(KEY_INDEX, key);
		entry.add(VALUE_INDEX, value);
		add(entry);
	}

	/**
	 * Appends the entries as a comma separated list of key:value pairs surrounded by braces
	 */
	@Override
	public StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		UdtValue v;

		// An empty map writes nothing, not even its name; every child must be a UdtValue entry for
		// the cast below.
		int count = children.size();
		if(count > 0)
		{
			if(sameRow)
				appendName(buf);

			buf.append('{');
			for(int idx = 0; idx < count; ++idx)
			{
				if(idx > 0)
					buf.append(',');
				v = (UdtValue)children.get(idx);
				v.getChild(KEY_INDEX).appendTo(buf, false);
				buf.append(':');
				v.getChild(VALUE_INDEX).appendTo(buf, false);
			}
			buf.append('}');
		}
		return buf;
	}
}
