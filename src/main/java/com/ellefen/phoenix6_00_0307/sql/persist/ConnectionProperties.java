package com.ellefen.phoenix6_00_0307.sql.persist;

import java.util.Properties;

/**
 * Properties a connection to the engine is opened with, by name (database, clouduser,
 * cloudadapter, cloudconnectionstring, shutdown, ...).
 */
public class ConnectionProperties
{
    protected final Properties properties;

    protected ConnectionProperties(Properties properties)
    {
        this.properties = properties;
    }

    /**
     * Null when the property is not set.
     */
    public String getString(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * True only for the value "true", in any case.
     */
    public boolean getBoolean(String key)
    {
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    /**
     * The properties themselves, not a copy.
     */
    public Properties getAll()
    {
        return properties;
    }
}
