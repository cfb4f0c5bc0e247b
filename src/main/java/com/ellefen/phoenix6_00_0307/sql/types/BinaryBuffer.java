package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;

import java.util.Arrays;

/**
 * Binary or bit string value: the bytes and the number of bits they hold. A single bit is kept
 * in the first byte as 0 or 1.
 */
public class BinaryBuffer implements BinaryData
{
    public static final BinaryBuffer TRUE_VALUE = new BinaryBuffer(new byte[] { 1 }, 1);
    public static final BinaryBuffer FALSE_VALUE = new BinaryBuffer(new byte[] { 0 }, 1);

    private final byte[] data;
    private final long bitLength;

    /**
     * The array is kept, not copied.
     */
    public BinaryBuffer(byte[] data, long bitLength)
    {
        this.data = data;
        this.bitLength = bitLength;
    }

    /**
     * The array itself, not a copy.
     */
    @Override
    public byte[] getBytes()
    {
        return data;
    }

    /**
     * Length in bytes.
     */
    @Override
    public long getLength()
    {
        return data.length;
    }

    /**
     * True for a single bit value.
     */
    @Override
    public boolean isBit()
    {
        return bitLength == 1;
    }

    public long bitLength()
    {
        return bitLength;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof BinaryBuffer))
            return false;
        BinaryBuffer that = (BinaryBuffer) other;
        return bitLength == that.bitLength && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(data);
    }
}
