/*
 * Holds a binary column value with the DataType it was created for, so one class serves several
 * binary types, and writes it as a quoted Base64 string.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;

public class BinaryValue extends DataNode implements TypedValue<BinaryData>
{
	private BinaryData value;
	private DataType type;

	BinaryValue(String name, DataType tyType, BinaryData d)
	{
		super(name);
		value = d;
		type = tyType;
	}

	@Override
	public DataType getType()
	{
		return type;
	}

	@Override
	public BinaryData getValue()
	{
		return value;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		// The value must be a BinaryBuffer at runtime; any other BinaryData implementation fails
		// this cast.
		byte[] bytes = ((BinaryBuffer)value).getBytes();
		buf.append('\"').append(DataUtils.base64Encode(bytes)).append('\"');
		return buf;
	}
}
