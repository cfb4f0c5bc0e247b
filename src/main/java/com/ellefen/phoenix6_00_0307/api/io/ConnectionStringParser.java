/*
 * Splits a connection string into key/value sections with OptionStringParser, maps each key
 * through knownProperties to a property name, and stores the non-empty values as overrides. The
 * constructor does all of this parsing, and the typed getters read the result afterward. getText
 * returns the sections that were kept in their original text, and toOverrideString returns the
 * overrides alone.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

import java.util.HashMap;
import java.util.Map;

abstract public class ConnectionStringParser
{
    static String revision = "$Revision: #1 $";
    /**
     * Maps a property name to its raw string value; when a key repeats, the later value replaces
     * the earlier one.
     */
    final private HashMap<String, String> overrides;

    private final StringBuilder output = new StringBuilder();

    /**
     * Maps each key accepted in the string, exact match, to its property name: addIdentityMapping
     * maps a name to itself, and addMapping maps another key to a name.
     */
    final protected HashMap<String, String> knownProperties;
    final protected ErrorFactory errorFactory;

    protected static void addIdentityMapping(HashMap<String, String> map, String key)
    {
        map.put(key,  key);
    }

    protected static void addMapping(HashMap<String, String> map, String key, String value)
    {
        map.put(key, value);
    }

    protected String getStringOverride(String property, String defaultValue)
    {
        String value = overrides.get(property);
        if (value == null)
            return defaultValue;
        return value;
    }

    /**
     * An absent property gives the default, and a value that is present but not an int throws
     * errorFactory.invalidNumber(property).
     */
    protected int getIntOverride(String property, int defaultValue) throws PhoenixException
    {
        String value = overrides.get(property);
        if (value == null)
            return defaultValue;

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e)
        {
            throw errorFactory.invalidNumber(property);
        }
    }

    /**
     * A present value that is not "true" (ignoring case) gives false rather than the default.
     */
    protected Boolean getBooleanOverride(String property, Boolean defaultValue)
    {
        String value = overrides.get(property);
        if (value == null)
            return defaultValue;

        return Boolean.parseBoolean(value);
    }

    final void setOverride(String property, String value)
    {
        if (overrides.get(property) != null)
            overrides.remove(property);
        overrides.put(property, value);
    }

    /**
     * Always false, and final, so no key is ever blocked.
     */
    final boolean isBlocked(String property)
    {
        return false;
    }

    /**
     * Returning true drops that section from getText while still recording its override.
     */
    protected boolean shouldSkip(String property)
    {
        return false;
    }

    /**
     * A null string is treated as empty, and any key not found in knownProperties throws
     * unknownKey. parse(valueStart) returns the length of the section it read, which is why that
     * length is both the substring's extent and the step added to valueStart. A key with an empty
     * value sets no override, but its section is still kept.
     */
    protected ConnectionStringParser(HashMap<String, String> knownProperties, String connectionString, ErrorFactory errorFactory) throws PhoenixException
    {
        this.errorFactory = errorFactory;
        if (connectionString == null)
            connectionString = "";
        this.knownProperties = knownProperties;
        this.connectionString = connectionString;
        overrides = new HashMap<String, String>();
        final OptionStringParser parser = new OptionStringParser(this.connectionString, errorFactory);
        int valueStart = parser.getValueStart();
        final int end = parser.getEnd();
        while (valueStart < end)
        {
            boolean skip = false;

            int nextStart = parser.parse(valueStart);
            final String propertyKey = parser.getKey();

            if (propertyKey.length() != 0)
            {
                final String property = knownProperties.get(propertyKey);

                // Unknown keys are rejected
                if (property == null)
                    throw errorFactory.unknownKey(propertyKey);

                if (isBlocked(property))
                    throw errorFactory.unknownKey(propertyKey);

                skip = shouldSkip(property);

                final String value = parser.getValue();
                if (value.length() != 0)
                    setOverride(property, value);
            }

            if (!skip)
            {
                final String section = connectionString.substring(valueStart, valueStart + nextStart);
                output.append(section);
            }
            valueStart += nextStart;
        }
    }

    protected abstract void parse() throws PhoenixException;

    /**
     * Lists the overrides as name="value" joined by commas, in HashMap order, which is
     * unspecified; a null value is written as null without quotes.
     */
    public final String toOverrideString()
    {
        StringBuilder output = new StringBuilder();

        for (Map.Entry<String, String> element : overrides.entrySet())
        {
            output.append(output.length() == 0 ? "" : ",");
            output.append(element.getKey());
            output.append('=');
            output.append(element.getValue() == null ? "null" : '"' + element.getValue() + '"');
        }
        return output.toString();
    }

    final private String connectionString;

    public String getText()
    {
        return output.toString();
    }
}
