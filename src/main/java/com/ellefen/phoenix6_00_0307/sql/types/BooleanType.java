package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.sql.Types;

/**
 * BOOLEAN: values are Boolean.
 */
public class BooleanType extends BaseTypeInfo
{
    public BooleanType(int ordinal)
    {
        super(Types.BOOLEAN, null, 1, 0, ordinal);
    }

    @Override
    public boolean isBoolean()
    {
        return true;
    }

    /**
     * Wide enough for FALSE.
     */
    @Override
    public Integer getMaxDisplay()
    {
        return Integer.valueOf(5);
    }

    /**
     * Strings must be TRUE or FALSE in any case; numbers and bits are true when not zero.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        if (value instanceof Boolean)
            return value;
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("TRUE"))
                return Boolean.TRUE;
            if (text.equalsIgnoreCase("FALSE"))
                return Boolean.FALSE;
            throw SqlErrors.createError(3438);
        }
        if (value instanceof Number)
            return Boolean.valueOf(((Number) value).doubleValue() != 0);
        if (value instanceof BinaryData)
        {
            byte[] bytes = ((BinaryData) value).getBytes();
            return Boolean.valueOf(bytes.length > 0 && bytes[0] != 0);
        }
        throw SqlErrors.createError(5561);
    }
}
