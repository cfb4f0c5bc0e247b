package com.ellefen.phoenix6_00_0307.sql.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reusable in-memory byte buffer, handed out by a BufferPool.
 */
public class Buffer extends ByteArrayOutputStream
{
    public Buffer(int initialSize)
    {
        super(initialSize);
    }

    /**
     * Empties the buffer and returns a stream that writes into it.
     */
    public OutputStream openOutput()
    {
        reset();
        return this;
    }

    /**
     * A stream over the bytes written so far.
     */
    public InputStream openInput()
    {
        return new ByteArrayInputStream(buf, 0, count);
    }

    /**
     * Replaces the content with everything the stream delivers and returns a stream over it; the
     * given stream can be closed afterwards.
     */
    public InputStream wrap(InputStream in) throws IOException
    {
        reset();
        in.transferTo(this);
        return openInput();
    }

    /**
     * The internal array; its first size() bytes are the content.
     */
    public byte[] bytes()
    {
        return buf;
    }
}
