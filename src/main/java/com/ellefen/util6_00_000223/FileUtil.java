package com.ellefen.util6_00_000223;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Creates a new empty file in the JVM's temporary directory (java.io.tmpdir) whose name starts
	 * with the prefix (at least three characters). The caller deletes it.
	 */
	public static File createTempFile(String prefix) throws IOException {
		return File.createTempFile(prefix, ".tmp");
	}
}
