package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * A value read from the service could not be converted to its column's type; the cause tells
 * why.
 */
public class TypeConversionException extends PhoenixException {

	private static final long serialVersionUID = 1L;

	public TypeConversionException(Throwable cause) {
		super(cause);
	}
}
