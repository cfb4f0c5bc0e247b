package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * Hook given to a property when it is registered. ConnectionProperties.seal runs preSeal for every
 * stored property first, then postSeal for every stored property.
 */
public interface PropertyHandler {

    /**
     * Gives the property its default or normalised value. Runs in preSeal, while values may still
     * change.
     */
    void applyDefault(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties);

    /**
     * Checks the property once every applyDefault has run; throws when the value is not acceptable.
     */
    void validate(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties)
            throws PhoenixException;

    /**
     * First step of sealing: applies the default.
     */
    default void preSeal(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties) {
        applyDefault(driver, definition, properties);
    }

    /**
     * Second step of sealing: validates.
     */
    default void postSeal(AbstractApiDriver driver, PropertyDefinition definition, ConnectionProperties properties)
            throws PhoenixException {
        validate(driver, definition, properties);
    }
}
