/*
 * Wraps any object with its DataType and picks the text form from that type's render kind.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;

public class ObjectValue<T> extends DataNode implements TypedValue<T>
{
	private T value;
	private DataType type;

	ObjectValue(String name, DataType tyType, T d)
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
	public T getValue()
	{
		return value;
	}

	@Override
	final StringBuilder appendTo(StringBuilder buf, boolean sameRow)
	{
		if(sameRow)
			appendName(buf);
		// Null is checked first and written as null, so getRenderKind is read only for non-null
		// values; kind x must hold a BinaryBuffer.
		switch(value == null ? '_' : type.getRenderKind())
		{
		case 'x':
			byte[] bytes = ((BinaryBuffer)value).getBytes();
			buf.append('\"').append(DataUtils.base64Encode(bytes)).append('\"');
			break;

		case '_':
			buf.append("null");
			break;

		case 'c':
			appendQuoted(buf, value.toString());
			break;

		default:
			buf.append(value.toString());
			break;
		}
		return buf;
	}
}
