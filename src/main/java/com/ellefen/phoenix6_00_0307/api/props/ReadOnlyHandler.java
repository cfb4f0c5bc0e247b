/*
 * Property handler that supplies no default. Its validation throws the error from
 * ErrorFactory.missingProperty when the property is absent, so callers must always provide a value
 * for any property it guards.
 */
package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class ReadOnlyHandler implements PropertyHandler, PropertyMarker {
	@Override
	public void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
	}

	@Override
	public void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) throws PhoenixException {
		if(properties.isAbsent(definition.getName())) {
			throw ErrorFactory.missingProperty(definition.getName());
		}
	}
}
