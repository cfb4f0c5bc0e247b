package com.ellefen.phoenix6_00_0307.api.data;

import java.util.ArrayList;

/**
 * Container whose members are rendered in order, without their names.
 */
public abstract class ContainerNode extends DataNode
{
	ArrayList<DataNode> children = new ArrayList<DataNode>();

	ContainerNode(String name)
	{
		super(name);
	}

	public void add(DataNode v)
	{
		children.add(v);
	}

	public DataNode getChild(int idx)
	{
		return children.get(idx);
	}

	public ArrayList<DataNode> getChildren()
	{
		return children;
	}

	public int size()
	{
		return children.size();
	}

	/**
	 * Appends the members as a comma separated list surrounded by brackets
	 */
	@Override
	public StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		DataNode v;
		int idx;

		int count = children.size();
		if(sameRow)
			appendName(buf);

		buf.append('[');
		// An empty container writes only its name and brackets.
		if(count > 0)
		{
			// Members are written with sameRow false, so their own names are left out.
			children.get(0).appendTo(buf, false);
			for(idx = 1; idx < count; ++idx)
			{
				buf.append(',');
				v = children.get(idx);
				v.appendTo(buf, false);
			}
		}
		buf.append(']');
		return buf;
	}
}
