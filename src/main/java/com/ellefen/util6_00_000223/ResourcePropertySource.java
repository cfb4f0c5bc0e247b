package com.ellefen.util6_00_000223;

import java.io.InputStream;

/**
 * Stream of a resource found through a class, as Class.getResourceAsStream finds it: a plain name
 * is looked up in the class's package, a name starting with '/' from the class path root.
 */
public class ResourcePropertySource implements StreamSource {

	private final Class<?> anchor;
	private final String name;

	public ResourcePropertySource(Class<?> anchor, String name) {
		this.anchor = anchor;
		this.name = name;
	}

	/**
	 * @throws ResourceException with the resource name when the class cannot find the resource
	 */
	@Override
	public InputStream openStream() throws ResourceException {
		InputStream in = anchor.getResourceAsStream(name);
		if (in == null)
			throw new ResourceException(ResourceException.RESOURCE_NOT_READABLE, name);
		return in;
	}
}
