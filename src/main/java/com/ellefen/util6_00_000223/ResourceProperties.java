package com.ellefen.util6_00_000223;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties resource found through a class (see ResourcePropertySource).
 */
public class ResourceProperties {

	private final ResourcePropertySource source;
	private final String name;

	public ResourceProperties(Class<?> anchor, String name) {
		this.source = new ResourcePropertySource(anchor, name);
		this.name = name;
	}

	/**
	 * Reads the resource in the java.util.Properties format.
	 *
	 * @throws ResourceException when the resource is missing or cannot be read
	 */
	public Properties load() throws ResourceException {
		Properties properties = new Properties();
		InputStream in = source.openStream();
		try {
			properties.load(in);
		}
		catch (IOException e) {
			ResourceException ex = new ResourceException(ResourceException.RESOURCE_NOT_READABLE, name);
			ex.initCause(e);
			throw ex;
		}
		finally {
			try {
				in.close();
			}
			catch (IOException e) {
				// the properties are already read
			}
		}
		return properties;
	}
}
