package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Fraction and zone offset used by formatters come from ValueBase.
 */
public interface TimeValue extends ValueBase {
	/**
	 * Get the number of seconds since midnight
	 * 
	 * @return Seconds of day
	 */
	int getSecondsOfDay();

}
