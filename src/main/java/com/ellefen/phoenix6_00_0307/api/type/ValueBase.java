package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Parts shared by time and timestamp values: the sub-second fraction and the zone offset.
 */
public interface ValueBase
{
	/**
	 * Fraction of the second in nanoseconds, 0 to 999,999,999.
	 */
	int getFraction();

	/**
	 * Zone offset in seconds east of UTC; 0 for a value without a time zone.
	 */
	int getZoneOffset();
}
