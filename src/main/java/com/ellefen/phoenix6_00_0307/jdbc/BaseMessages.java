package com.ellefen.phoenix6_00_0307.jdbc;

import java.util.MissingResourceException;

/**
 * Message texts of the cloud drivers: those of the base driver, then those of the bundles
 * loaded on top (loadBundle), in the bundles' form code=SSSSS text.
 */
public class BaseMessages extends com.ellefen.jdbc.base6_00_000448.BaseMessages {

	/**
	 * The message with its SQLSTATE in front, "SSSSS text", and $$ filled by params, which may
	 * be null.
	 *
	 * @throws MissingResourceException when no message has that number
	 */
	public String getMessage(int code, String[] params) throws MissingResourceException {
		return getMessage(code, params, true);
	}
}
