package com.ellefen.phoenix6_00_0307.sql.lib;

/**
 * Values collected from an expression tree, in the order they were met.
 */
public interface ValueCollection extends ValueSink
{
}
