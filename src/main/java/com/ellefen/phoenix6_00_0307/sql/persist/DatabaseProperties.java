package com.ellefen.phoenix6_00_0307.sql.persist;

import java.util.Properties;

/**
 * ConnectionProperties that the JDBC side fills before it opens a connection.
 */
public class DatabaseProperties extends ConnectionProperties
{
    public DatabaseProperties()
    {
        super(new Properties());
    }

    /**
     * Starts with a copy of the given properties.
     */
    public DatabaseProperties(Properties properties)
    {
        super(copy(properties));
    }

    public void setProperty(String key, String value)
    {
        properties.setProperty(key, value);
    }

    public void setBoolean(String key, boolean value)
    {
        properties.setProperty(key, value ? "true" : "false");
    }

    public void setInt(String key, int value)
    {
        properties.setProperty(key, Integer.toString(value));
    }

    private static Properties copy(Properties properties)
    {
        Properties copy = new Properties();
        for (String key : properties.stringPropertyNames())
            copy.setProperty(key, properties.getProperty(key));
        return copy;
    }
}
