package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

/**
 * Utility class for verifying preconditions in the course of normal control flow.
 * A PhoenixException is thrown when a precondition is not met.
 */
public class Preconditions {
	
	/**
	 * Verifies a pre-condition. Throws a PhoenixException with the "extra info"
	 * parameter omitted.
	 * @param condition The pre-condition to be verified
	 * @throws PhoenixException If the pre-condition is not met
	 */
	public static void require(boolean condition) throws PhoenixException {
		// Omitting the extra info is the same as passing null, which becomes an empty string.
		require(condition, null);
	}
	
	/**
	 * Verifies a pre-condition.
	 * @param condition The pre-condition to be verified
	 * @param extraInfo Extra diagnostic information to be displayed to the user
	 * @throws PhoenixException If the pre-condition is not met
	 */
	public static void require(boolean condition, String extraInfo) throws PhoenixException {
		if (!condition) {
			if (extraInfo == null) {
				// Null is replaced by an empty string so the message parameter is never null.
				extraInfo = "";
			}
			throw ErrorFactory.fromCodeWithArgs(201, extraInfo);
		}
	}
	
	/**
	 * Verifies a pre-condition, throwing an unchecked error if it is not met.
	 */
	public static void requireUnchecked(boolean condition, String extraInfo) {
		if (!condition) {
			if (extraInfo == null) {
				extraInfo = "";
			}
			// Same message key 201 as require, but unchecked, so callers need no throws clause.
			throw SqlErrors.createErrorWithArg(201, extraInfo);
		}
	}
}
