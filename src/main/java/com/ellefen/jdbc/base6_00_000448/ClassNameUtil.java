package com.ellefen.jdbc.base6_00_000448;

/**
 * Names derived from class names.
 */
public class ClassNameUtil {

	/**
	 * The simple class name in text without the given suffix. The text may be a class name,
	 * Class.toString() or Object.toString(): "class com.x.sforce.SForceImplConnection" with
	 * "ImplConnection" gives "SForce", and "com.x.SForceDataSourceFactory@1b6d3586" with
	 * "DataSourceFactory" also gives "SForce". A name that does not end with the suffix is
	 * returned whole.
	 */
	public static String extractBaseName(String text, String suffix) {
		int end = text.indexOf('@');
		if (end == -1) {
			end = text.length();
		}
		int start = Math.max(text.lastIndexOf('.', end - 1), text.lastIndexOf(' ', end - 1)) + 1;
		String name = text.substring(start, end);
		if (name.endsWith(suffix)) {
			name = name.substring(0, name.length() - suffix.length());
		}
		return name;
	}
}
