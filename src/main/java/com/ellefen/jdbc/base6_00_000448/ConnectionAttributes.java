package com.ellefen.jdbc.base6_00_000448;

import java.util.Properties;

/**
 * The properties a connection was opened with: those given to Driver.connect, then those of the
 * URL. Names are kept upper-cased, so getProperty and setProperty take upper-case names, while
 * lookup and store take any case.
 */
public class ConnectionAttributes extends Properties implements BasePropertyKey {

	private static final long serialVersionUID = 1L;

	@Override
	public String lookup(String name) {
		return getProperty(name.toUpperCase());
	}

	/**
	 * Sets the named property, replacing its earlier value.
	 */
	public void store(String name, String value) {
		setProperty(name.toUpperCase(), value);
	}

	/**
	 * The user property as characters, or null when it is not set.
	 */
	public char[] getUserChars() {
		return toChars(lookup("user"));
	}

	/**
	 * The password property as characters, or null when it is not set.
	 */
	public char[] getPasswordChars() {
		return toChars(lookup("password"));
	}

	private static char[] toChars(String value) {
		return value == null ? null : value.toCharArray();
	}
}
