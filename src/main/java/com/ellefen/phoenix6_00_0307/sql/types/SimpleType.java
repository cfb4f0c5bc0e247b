package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Binary string types (binary, varbinary, long varbinary, GUID): values are BinaryBuffer, at
 * most length bytes.
 */
public class SimpleType extends BaseTypeInfo
{
    public SimpleType(int sqlType, long length, int ordinal)
    {
        super(sqlType, Long.valueOf(length), length, 0, ordinal);
    }

    @Override
    public boolean isSized()
    {
        return true;
    }

    /**
     * Two hex digits per byte.
     */
    @Override
    public Integer getMaxDisplay()
    {
        return Integer.valueOf((int) Math.min(2 * precision, Integer.MAX_VALUE));
    }

    /**
     * Byte arrays, UUIDs (16 bytes, most significant first) and hex strings are accepted.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        if (value instanceof BinaryBuffer)
            return value;
        byte[] bytes;
        if (value instanceof BinaryData)
            bytes = ((BinaryData) value).getBytes();
        else if (value instanceof byte[])
            bytes = (byte[]) value;
        else if (value instanceof UUID)
            bytes = ByteBuffer.allocate(16)
                    .putLong(((UUID) value).getMostSignificantBits())
                    .putLong(((UUID) value).getLeastSignificantBits())
                    .array();
        else if (value instanceof String)
            bytes = fromHex(((String) value).trim());
        else
            throw SqlErrors.createError(5561);
        return new BinaryBuffer(bytes, (long) bytes.length << 3);
    }

    @Override
    protected Object checkLimits(Object value)
    {
        if (((BinaryBuffer) value).getBytes().length > precision)
            throw SqlErrors.createError(3401);
        return value;
    }

    @Override
    protected Object toJavaObject(Object value)
    {
        return ((BinaryBuffer) value).getBytes();
    }

    private static byte[] fromHex(String text)
    {
        if ((text.length() & 1) != 0)
            throw SqlErrors.createError(3438);
        byte[] bytes = new byte[text.length() >> 1];
        for (int i = 0; i < bytes.length; i++)
        {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw SqlErrors.createError(3438);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
