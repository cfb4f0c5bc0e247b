package com.ellefen.phoenix6_00_0307.sql;

import java.util.GregorianCalendar;

/**
 * Per-thread helpers of value conversion: a calendar and a char buffer. Unlike
 * ConnectionContext.current() it exists on every thread; while a session runs on the thread its
 * calendar is the session's.
 */
public final class ThreadContext
{
    private static final ThreadLocal<ThreadContext> contexts = ThreadLocal.withInitial(ThreadContext::new);

    private final GregorianCalendar calendar = new GregorianCalendar();
    private char[] chars = new char[64];

    private ThreadContext()
    {
    }

    public static ThreadContext current()
    {
        return contexts.get();
    }

    /**
     * The calendar of the session running on this thread, or the thread's own one in the JVM's
     * default time zone.
     */
    public GregorianCalendar getCalendar()
    {
        ConnectionContext session = ConnectionContext.current();
        return session == null ? calendar : session.getCalendar();
    }

    /**
     * The thread's char buffer, at least length chars long.
     */
    public char[] getCharBuffer(int length)
    {
        if (chars.length < length)
            chars = new char[length];
        return chars;
    }
}
