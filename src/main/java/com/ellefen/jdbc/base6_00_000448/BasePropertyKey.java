package com.ellefen.jdbc.base6_00_000448;

/**
 * Property values looked up by name, ignoring case (see ConnectionAttributes).
 */
public interface BasePropertyKey {

	/**
	 * The value of the named property, or null when it is not set.
	 */
	String lookup(String name);
}
