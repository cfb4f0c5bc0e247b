package com.ellefen.phoenix6_00_0307.api.zephyr.type;

/**
 * Handles string types that do not need to perform any special transformation.
 */
public class PlainStringType extends StringTypeBase {

	/** Singleton instance */
	public static PlainStringType INSTANCE = new PlainStringType();
}
