/*
 * Exposes a timestamp as whole seconds since the Unix epoch.
 */
package com.ellefen.phoenix6_00_0307.api.type;

public interface TimestampValue extends ValueBase {

	/**
	 * Seconds since January 1, 1970, 00:00:00
	 */
	long getEpochSeconds();

}
