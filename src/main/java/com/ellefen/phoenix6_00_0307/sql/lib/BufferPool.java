package com.ellefen.phoenix6_00_0307.sql.lib;

import java.util.ArrayDeque;

/**
 * Pool of Buffers: min buffers are made up front, at most max idle ones are kept for reuse.
 */
public class BufferPool
{
    static final int INITIAL_SIZE = 16384;

    private final ArrayDeque<Buffer> idle = new ArrayDeque<Buffer>();
    private final int max;

    public BufferPool(int min, int max)
    {
        this.max = max;
        for (int i = 0; i < min; i++)
            idle.push(new Buffer(INITIAL_SIZE));
    }

    public synchronized Buffer acquire()
    {
        return idle.isEmpty() ? new Buffer(INITIAL_SIZE) : idle.pop();
    }

    /**
     * Null is ignored; a buffer beyond the max idle ones is dropped.
     */
    public synchronized void release(Buffer buffer)
    {
        if (buffer != null && idle.size() < max)
        {
            buffer.reset();
            idle.push(buffer);
        }
    }
}
