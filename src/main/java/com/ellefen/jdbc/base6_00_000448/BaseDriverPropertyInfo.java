package com.ellefen.jdbc.base6_00_000448;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The properties a connection declares (BaseConnection.declareProperties), in declaration order:
 * what Driver.getPropertyInfo lists, with the defaults an opening connection takes.
 */
public class BaseDriverPropertyInfo {

	private final List<DriverPropertyInfo> properties = new ArrayList<DriverPropertyInfo>();

	/**
	 * @param defaultValue the value when the connection does not set one
	 * @param choices the allowed values, or null for any
	 */
	public void addProperty(String name, String description, String defaultValue, String[] choices, boolean required) {
		DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
		info.description = description;
		info.choices = choices;
		info.required = required;
		properties.add(info);
	}

	/**
	 * Gives each declared property that the attributes do not set its default, when it has one.
	 */
	public void addDefaults(ConnectionAttributes attributes) {
		for (DriverPropertyInfo info : properties) {
			if (info.value != null && attributes.lookup(info.name) == null) {
				attributes.store(info.name, info.value);
			}
		}
	}

	/**
	 * The declared properties, each with its value in values.
	 */
	public DriverPropertyInfo[] toArray(BasePropertyKey values) {
		DriverPropertyInfo[] result = new DriverPropertyInfo[properties.size()];
		for (int i = 0; i < result.length; i++) {
			DriverPropertyInfo info = properties.get(i);
			result[i] = new DriverPropertyInfo(info.name, values.lookup(info.name));
			result[i].description = info.description;
			result[i].choices = info.choices;
			result[i].required = info.required;
		}
		return result;
	}
}
