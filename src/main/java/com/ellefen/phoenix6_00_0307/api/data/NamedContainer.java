/*
 * Keeps members in insertion order, finds them by exact name or regular expression, and writes
 * them with their names inside braces; toMap turns members into name-keyed map entries.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class NamedContainer extends DataNode
{
	ArrayList<DataNode> children;

	NamedContainer(String name)
	{
		super(name);
		children = new ArrayList<DataNode>();
	}

	NamedContainer(String name, int initialCapacity)
	{
		super(name);
		children = new ArrayList<DataNode>(initialCapacity);
	}

	public int size()
	{
		return children.size();
	}

	public DataNode getChild(int idx)
	{
		return children.get(idx);
	}

	public DataNode findByName(String name)
	{
		DataNode v;

		// A name starting with ~ and longer than one character is a regex for the rest, e.g.
		// "~col.*" finds the first child whose whole name matches col.*; a lone ~ is matched
		// literally.
		if(name.startsWith("~") && name.length() != 1)
			return findByPattern(name.substring(1));

		for(DataNode child : children)
		{
			v = child;
			// Null children are skipped, and the first match wins when names repeat.
			if(v != null && v.name.equals(name))
				return v;
		}
		return null;
	}

	public DataNode findByPattern(String pattern)
	{
		DataNode v;
		Pattern p = Pattern.compile(pattern);
		for(DataNode child : children)
		{
			v = child;
			if(v != null && p.matcher(v.name).matches())
				return v;
		}
		return null;
	}

	/**
	 * Appends the value; the index is not used.
	 *
	 * @param idx index for this value.
	 * @param v Value to add.
	 */
	public void add(int idx, DataNode v)
	{
		children.add(v);
	}

	/**
	 * Appends the members as a comma separated list surrounded by braces
	 */
	@Override
	public StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);

		buf.append('{');
		DataNode v;
		if(!children.isEmpty())
		{
			v = children.get(0);
			// Members are written with sameRow true so each carries its name; an empty container
			// writes just {}.
			buf = v.appendTo(buf, true);
		}
		for(int idx = 1; idx < children.size(); ++idx)
		{
			buf.append(',');
			v = children.get(idx);
			v.appendTo(buf, true);
		}
		buf.append('}');
		return buf;
	}

	public MapValue toMap()
	{
		MapValue map = new MapValue(name);
		for(DataNode child : children)
		{
			UdtValue entry = new UdtValue("", 2);
			// Each key is a cached unnamed StringValue of the child's name; the child object
			// itself, not a copy, becomes the value.
			entry.add(MapValue.KEY_INDEX, ValueFactory.INSTANCE.ofUnnamedString(child.name));
			entry.add(MapValue.VALUE_INDEX, child);
			map.children.add(entry);
		}
		return map;
	}
}
