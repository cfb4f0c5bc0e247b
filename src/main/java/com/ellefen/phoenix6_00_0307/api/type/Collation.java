package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Comparison rules of a character type.
 */
public interface Collation
{
	boolean isCaseSensitive();
}
