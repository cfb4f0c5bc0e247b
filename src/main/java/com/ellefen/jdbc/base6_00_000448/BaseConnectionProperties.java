package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

/**
 * A connection's property values, read from the attributes it was opened with, which hold the
 * defaults of its declared properties too. Values set on the attributes later are seen.
 */
public class BaseConnectionProperties {

	private final ConnectionAttributes attributes;

	BaseConnectionProperties(ConnectionAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * The value of the named property, ignoring case, or null when it is not set.
	 */
	public String get(String name) {
		return attributes.lookup(name);
	}

	/**
	 * True when the value reads as true ("true", "yes", "on", "1" and the like).
	 */
	public boolean getBoolean(String name) {
		return DataUtils.isTruthy(get(name));
	}
}
