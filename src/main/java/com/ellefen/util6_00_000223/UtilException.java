package com.ellefen.util6_00_000223;

/**
 * Checked exception of the utility classes, carrying a numeric error code beside its message.
 */
public class UtilException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public UtilException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
