package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * Base of the value nodes of a decoded row. A node has a name, which is null for a row and empty
 * for an unnamed member, and renders itself as JSON text.
 */
public abstract class DataNode
{
	final String name;

	DataNode(String name)
	{
		this.name = name;
	}

	public abstract DataType getType();

	public String getName()
	{
		return name;
	}

	/**
	 * Appends the value as JSON text. With sameRow true the value is a member of a record and is
	 * preceded by its quoted name and a colon.
	 */
	abstract StringBuilder appendTo(StringBuilder buf, boolean sameRow);

	/**
	 * A user type holding a single member stands for that member; any other node is itself.
	 */
	public DataNode unwrap()
	{
		DataNode v = this;
		while (v instanceof UdtValue && ((UdtValue)v).size() == 1)
			v = ((UdtValue)v).getChild(0);
		return v;
	}

	/**
	 * Appends the name as a JSON key: the quoted name followed by a colon.
	 */
	final void appendName(StringBuilder buf)
	{
		appendQuoted(buf, name);
		buf.append(':');
	}

	/**
	 * Appends the text as a JSON string: in double quotes, with quotes, backslashes and control
	 * characters escaped.
	 */
	static void appendQuoted(StringBuilder buf, String value)
	{
		buf.append('\"').append(JsonStringEncoder.getInstance().quoteAsString(value)).append('\"');
	}
}
