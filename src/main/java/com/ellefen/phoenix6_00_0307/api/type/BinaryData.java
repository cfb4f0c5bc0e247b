package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Binary or bit string value.
 */
public interface BinaryData
{
	/**
	 * The bytes of the value; a single bit is held in the first byte as 0 or 1.
	 */
	byte[] getBytes();

	/**
	 * Length in bytes.
	 */
	long getLength();

	/**
	 * True for a single bit value, false for binary data.
	 */
	boolean isBit();
}
