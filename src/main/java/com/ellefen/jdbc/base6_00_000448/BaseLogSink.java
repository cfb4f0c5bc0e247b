package com.ellefen.jdbc.base6_00_000448;

/**
 * Receives the property definitions of a driver (PropertyRegistry.applyLogSink), so that a log of
 * a connection's properties can hide the values of secret ones.
 */
public interface BaseLogSink {

	/**
	 * Declares a property; the value of a secret one (a password, a token) is never logged.
	 */
	void addProperty(String name, boolean secret);
}
