package com.ellefen.phoenix6_00_0307.api.props;

import java.util.Properties;

/**
 * Read view of one connection's properties as java.util.Properties. Names are looked up ignoring
 * case. get returns the value in its own type, except that an ENUM gives its name, JSON its text
 * and a SECRET its decrypted characters; getProperty gives the same as a string.
 */
class PropertiesView extends Properties {

    private static final long serialVersionUID = 1L;

    private final transient ConnectionProperties properties;

    PropertiesView(ConnectionProperties properties) {
        this.properties = properties;
    }

    @Override
    public Object get(Object key) {
        String name = key.toString();
        if (name.equalsIgnoreCase("DRIVER")) {
            return properties.getContext().getDriverId();
        }
        Object value = properties.getValues().get(name.toUpperCase());
        if (value instanceof char[]) {
            return properties.getSecret(name);
        } else if (value instanceof Short || value instanceof JsonStringValue) {
            return properties.getString(name);
        } else {
            return value;
        }
    }

    @Override
    public String getProperty(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        } else if (value instanceof char[]) {
            return new String((char[]) value);
        } else {
            return value.toString();
        }
    }
}
