package com.ellefen.util6_00_000223;

/**
 * A resource beside a class could not be found or read. The message is the resource name.
 */
public class ResourceException extends UtilException {

	private static final long serialVersionUID = 1L;

	/**
	 * Error code of a resource that cannot be found or read, the code the licence check also
	 * reports for its missing "ddjdbc.lic".
	 */
	static final int RESOURCE_NOT_READABLE = 1028;

	public ResourceException(int errorCode, String message) {
		super(errorCode, message);
	}
}
