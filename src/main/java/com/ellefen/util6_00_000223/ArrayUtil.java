package com.ellefen.util6_00_000223;

/**
 * Array constants.
 */
public class ArrayUtil {

	/** The empty byte array, shared because it cannot be changed. */
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
}
