package com.ellefen.jdbc.base6_00_000448;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Writes a connection's properties for its log. The connection declares its properties to the
 * sink first (BaseConnection.declareProperties(LogSink)); the values of those declared secret are
 * written as "****".
 */
public class LogSink implements BaseLogSink {

	private final Set<String> secrets = new HashSet<String>();

	@Override
	public void addProperty(String name, boolean secret) {
		if (secret) {
			secrets.add(name.toUpperCase());
		}
	}

	/**
	 * "name=value;" for each property, sorted by name, e.g. "PASSWORD=****;USER=scott;".
	 */
	public String format(Properties properties) {
		Map<String, String> sorted = new TreeMap<String, String>();
		for (String name : properties.stringPropertyNames()) {
			sorted.put(name, secrets.contains(name.toUpperCase()) ? "****" : properties.getProperty(name));
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		return sb.toString();
	}
}
