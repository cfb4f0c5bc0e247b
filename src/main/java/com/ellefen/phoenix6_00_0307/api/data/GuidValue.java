/*
 * Holds GUID bytes and writes them inside double quotes in the text form produced by
 * DataUtils.formatUuid; the reported type is always GUID.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;

public class GuidValue extends DataNode implements TypedValue<BinaryData>
{
	private BinaryData value;

	GuidValue(String name, BinaryData d)
	{
		super(name);
		value = d;
	}

	@Override
	public DataType getType()
	{
		return DataType.GUID;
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
		// Requires the BinaryData to be a BinaryBuffer; its raw bytes go to formatUuid unchanged.
		byte[] bytes = ((BinaryBuffer)value).getBytes();
		buf.append('\"').append(DataUtils.formatUuid(bytes)).append('\"');
		return buf;
	}

}
