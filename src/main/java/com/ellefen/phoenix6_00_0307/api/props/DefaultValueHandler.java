/*
 * Property handler that writes the definition's own default value into the connection properties
 * whenever applyDefault runs, replacing any value already there. Its validation accepts
 * everything.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class DefaultValueHandler implements PropertyHandler {
	@Override
	public void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
		properties.setValue(definition.getName(), definition.getDefaultValue());
	}

	@Override
	public void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) throws PhoenixException {
	}
}
