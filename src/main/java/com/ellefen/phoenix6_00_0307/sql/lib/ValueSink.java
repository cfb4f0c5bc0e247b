package com.ellefen.phoenix6_00_0307.sql.lib;

/**
 * Receiver of values collected while a statement is prepared.
 */
public interface ValueSink
{
    boolean add(Object value);
}
