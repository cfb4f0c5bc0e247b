package com.ellefen.util6_00_000223;

/**
 * Shared char array constants.
 */
public class CharArrays {

	/** The default char array, such as the value of an absent secret: empty. */
	public static final char[] DEFAULT = new char[0];
}
