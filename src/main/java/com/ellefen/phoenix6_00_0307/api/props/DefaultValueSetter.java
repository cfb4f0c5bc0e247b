/*
 * Property handler that fills an absent property with a zero-like value chosen by the definition's
 * type: false, 0, 0L, 0.0, an empty string, or CharArrays.DEFAULT for secrets. A value already
 * present is left untouched, and validation accepts everything.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.util6_00_000223.CharArrays;

public class DefaultValueSetter implements PropertyHandler {
	/**
	 * Boxed defaults are created once and handed to every properties object that needs them;
	 * Double, Integer and Long are immutable, so this sharing cannot change a stored value.
	 */
	private static final Double defaultDouble = new Double(0.0D);
	private static final Integer defaultInteger = new Integer(0);
	private static final Long defaultLong = new Long(0L);
	private static final char[] defaultSecret = CharArrays.DEFAULT;
	private static final String defaultString = "";

	@Override
	public void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
		// Each case first checks isAbsent, so an explicit user value always wins. A type with no
		// case here receives nothing.
		switch(definition.getType()) {
		case BOOLEAN:
			if(properties.isAbsent(definition.getName())) {
				// Boolean.valueOf(false) returns the cached Boolean.FALSE instance rather than
				// allocating a new object.
				properties.setValue(definition.getName(), Boolean.valueOf(false));
			}
			break;
		case DOUBLE:
			if(properties.isAbsent(definition.getName())) {
				properties.setValue(definition.getName(), defaultDouble);
			}
			break;
		case INTEGER:
			if(properties.isAbsent(definition.getName())) {
				properties.setValue(definition.getName(), defaultInteger);
			}
			break;
		case LONG:
			if(properties.isAbsent(definition.getName())) {
				properties.setValue(definition.getName(), defaultLong);
			}
			break;
		case SECRET:
			if(properties.isAbsent(definition.getName())) {
				properties.setValue(definition.getName(), defaultSecret);
			}
			break;
		case STRING:
			if(properties.isAbsent(definition.getName())) {
				properties.setValue(definition.getName(), (Object)"");
			}
		}

	}

	@Override
	public void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) throws PhoenixException {
	}
}
