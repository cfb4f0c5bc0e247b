package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * The open engine sessions by handle. Each session also gets a random key, and lookup wants
 * both, so a handle alone does not reach another client's session.
 */
public final class ContextRegistry
{
    private static final HashMap<Integer, ConnectionContext> contexts = new HashMap<Integer, ConnectionContext>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastHandle;

    private ContextRegistry()
    {
    }

    /**
     * Registers the context and sets its handle and key.
     */
    static synchronized void register(ConnectionContext context)
    {
        do
        {
            lastHandle = (lastHandle == Integer.MAX_VALUE) ? 1 : lastHandle + 1;
        }
        while (contexts.containsKey(Integer.valueOf(lastHandle)));
        context.handle = lastHandle;
        context.contextKey = random.nextLong();
        contexts.put(Integer.valueOf(lastHandle), context);
    }

    static synchronized void unregister(ConnectionContext context)
    {
        if (contexts.get(Integer.valueOf(context.handle)) == context)
            contexts.remove(Integer.valueOf(context.handle));
    }

    /**
     * The session with this handle and key; error 1303 when there is none.
     */
    public static synchronized ConnectionContext lookup(int handle, long key)
    {
        ConnectionContext context = contexts.get(Integer.valueOf(handle));
        if (context == null || context.contextKey != key)
            throw SqlErrors.createError(1303);
        return context;
    }
}
