package com.ellefen.phoenix6_00_0307.api.props;

import com.fasterxml.jackson.databind.JsonNode;
import com.ellefen.jdbc.base6_00_000448.BaseLogSink;
import com.ellefen.jdbc.base6_00_000448.BasePropertyKey;
import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.OptionStringParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The property definitions of a driver, keyed by upper-cased name in registration order.
 * Registering a name again replaces its definition in place.
 */
public class PropertyRegistry {

    private final LinkedHashMap<String, PropertyDefinition> definitions;

    public PropertyRegistry() {
        definitions = new LinkedHashMap<String, PropertyDefinition>();
    }

    /**
     * A registry starting with the definitions of src; later changes to either do not reach the
     * other.
     */
    public PropertyRegistry(PropertyRegistry src) {
        definitions = new LinkedHashMap<String, PropertyDefinition>(src.definitions);
    }

    /**
     * Registers a property whose type follows from the default's class: String or null gives
     * STRING, Integer INTEGER, Boolean BOOLEAN, and so on; a Java enum constant gives an ENUM over
     * that enum's constants.
     */
    public void addProperty(String name, boolean primary, boolean auxiliary, boolean combined,
            Object defaultValue, PropertyHandler handler) throws PhoenixException {
        addProperty(name, primary, auxiliary, combined, defaultValue, null, null, handler);
    }

    /**
     * Registers an ENUM over values. The default is one of the values, or its index.
     */
    public void addProperty(String name, boolean primary, boolean auxiliary, boolean combined,
            Object defaultValue, String[] values, PropertyHandler handler) throws PhoenixException {
        define(new PropertyDefinition(name, ValueType.ENUM, primary, auxiliary, combined, defaultValue,
                null, null, values, null, handler));
    }

    /**
     * Registers a property typed by its default, with bounds: values of a number, lengths of a
     * string. Either bound may be null.
     */
    public void addProperty(String name, boolean primary, boolean auxiliary, boolean combined,
            Object defaultValue, Object minimum, Object maximum, PropertyHandler handler) throws PhoenixException {
        ValueType type = typeOf(defaultValue);
        String[] enumNames = null;
        Enum<?>[] enumValues = null;
        if (defaultValue instanceof Enum) {
            enumValues = ((Enum<?>) defaultValue).getDeclaringClass().getEnumConstants();
            enumNames = new String[enumValues.length];
            for (int i = 0; i < enumValues.length; i++) {
                enumNames[i] = enumValues[i].name();
            }
        }
        define(new PropertyDefinition(name, type, primary, auxiliary, combined, defaultValue,
                minimum, maximum, enumNames, enumValues, handler));
    }

    /**
     * Registers a SECRET, which has no default and is not part of the primary or combined strings:
     * the secrets enter the identity only through the _userhash property.
     */
    public void addProperty(String name, boolean auxiliary, PropertyHandler handler) {
        define(new PropertyDefinition(name, ValueType.SECRET, false, auxiliary, false, null,
                null, null, null, null, handler));
    }

    /**
     * Stores the definition, then replaces its default by the default's stored form, which the
     * conversion can only work out once the definition is in place.
     */
    private void define(PropertyDefinition definition) throws PhoenixException {
        String key = definition.getName().toUpperCase();
        definitions.put(key, definition);
        Object value = definition.getDefaultValue();
        if (value != null) {
            value = definition.getType().convert(this, key, value, null);
            definitions.put(key, new PropertyDefinition(definition, value));
        }
    }

    private static ValueType typeOf(Object value) {
        if (value == null || value instanceof CharSequence) {
            return ValueType.STRING;
        } else if (value instanceof Boolean) {
            return ValueType.BOOLEAN;
        } else if (value instanceof Character) {
            return ValueType.CHARACTER;
        } else if (value instanceof Double || value instanceof Float) {
            return ValueType.DOUBLE;
        } else if (value instanceof Long) {
            return ValueType.LONG;
        } else if (value instanceof Number) {
            return ValueType.INTEGER;
        } else if (value instanceof Enum) {
            return ValueType.ENUM;
        } else if (value instanceof JsonNode) {
            return ValueType.JSON;
        } else if (value instanceof Map) {
            return ValueType.MAP;
        } else if (value instanceof char[]) {
            return ValueType.SECRET;
        } else if (value instanceof URI) {
            return ValueType.URI;
        } else {
            throw new IllegalArgumentException(value.getClass().getName());
        }
    }

    /**
     * Replaces defaults with the bundle's values: a key that names a registered property, ignoring
     * case, gives that property's new default as text. Other keys, such as message codes, are
     * skipped, and so are secrets, which have no default.
     */
    public void loadBundle(ResourceBundle bundle) throws PhoenixException {
        for (String key : bundle.keySet()) {
            PropertyDefinition definition = find(key);
            if (definition != null && definition.getType() != ValueType.SECRET) {
                Object value = definition.getType().convert(this, key, bundle.getString(key), null);
                definitions.put(key.toUpperCase(), new PropertyDefinition(definition, value));
            }
        }
    }

    /**
     * Builds a sealed ConnectionProperties: every non-null default first, then the values of the
     * property string, which may only name registered properties.
     */
    public ConnectionProperties lookup(AbstractApiDriver driver, String propertyString) throws PhoenixException {
        ConnectionProperties properties = new ConnectionProperties(driver, this);
        for (PropertyDefinition definition : definitions.values()) {
            if (definition.getDefaultValue() != null) {
                properties.setValue(definition.getName(), definition.getDefaultValue());
            }
        }
        properties.parse(propertyString);
        properties.seal();
        return properties;
    }

    /**
     * The definition of name, ignoring case, or null.
     */
    public PropertyDefinition find(String name) {
        return definitions.get(name.toUpperCase());
    }

    public PropertyHandler findHandler(String name) {
        PropertyDefinition definition = find(name);
        return definition == null ? null : definition.handler;
    }

    public ValueType findValueType(String name) {
        PropertyDefinition definition = find(name);
        return definition == null ? null : definition.getType();
    }

    /**
     * The allowed names of an ENUM, or null.
     */
    public String[] getEnumNames(String name) {
        PropertyDefinition definition = find(name);
        return definition == null ? null : definition.getEnumNames();
    }

    /**
     * The Java enum constants of an ENUM registered with one as its default, or null.
     */
    public Enum<?>[] getEnumValues(String name) {
        PropertyDefinition definition = find(name);
        return definition == null ? null : definition.getEnumValues();
    }

    /**
     * Declares every registered property to the sink, a SECRET as secret, so that a log of a
     * connection's properties hides the secrets' values.
     */
    public void applyLogSink(BaseLogSink sink) {
        for (PropertyDefinition definition : definitions.values()) {
            sink.addProperty(definition.getName(), definition.getType() == ValueType.SECRET);
        }
    }

    /**
     * Renders the registered properties that key holds a value for as a property string, in the
     * registry's order, so that the secrets keep one order whatever else is set. Secrets are
     * included only when includeAll is set.
     */
    public String getString(BasePropertyKey key, boolean includeAll) {
        final List<String> names = new ArrayList<String>();
        Properties values = new Properties() {
            @Override
            public Enumeration<?> propertyNames() {
                return Collections.enumeration(names);
            }
        };
        for (PropertyDefinition definition : definitions.values()) {
            if (includeAll || definition.getType() != ValueType.SECRET) {
                String value = key.lookup(definition.getName());
                if (value != null) {
                    values.setProperty(definition.getName(), value);
                    names.add(definition.getName());
                }
            }
        }
        return OptionStringParser.formatProperties(values);
    }
}
