/*
 * Represents boolean true with no stored field; ValueFactory caches one per name, in a map
 * separate from false, so nodes are shared.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public class TrueValue extends DataNode implements TypedValue<Boolean>
{
	TrueValue(String name)
	{
		super(name);
	}

	@Override
	public DataType getType()
	{
		return DataType.Boolean;
	}

	@Override
	public Boolean getValue()
	{
		return true;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		buf.append("true");
		return buf;
	}
}
