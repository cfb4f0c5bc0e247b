package com.ellefen.util6_00_000223;

import java.io.InputStream;

/**
 * Something that opens a stream of bytes to read, such as a resource beside a class.
 */
public interface StreamSource {

	/**
	 * Opens a new stream; the caller closes it.
	 */
	InputStream openStream() throws ResourceException;
}
