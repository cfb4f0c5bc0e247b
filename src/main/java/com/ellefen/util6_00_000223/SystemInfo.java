package com.ellefen.util6_00_000223;

/**
 * Facts about the running Java platform.
 */
public class SystemInfo {

	/**
	 * The Java specification version as a number: 1.7 for Java 7, 1.8 for Java 8, 17.0 for Java
	 * 17 (from Java 9 on the property is the bare feature number).
	 */
	public static double getJavaVersion() {
		return Double.parseDouble(System.getProperty("java.specification.version"));
	}
}
