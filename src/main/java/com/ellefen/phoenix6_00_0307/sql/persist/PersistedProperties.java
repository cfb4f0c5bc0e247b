package com.ellefen.phoenix6_00_0307.sql.persist;

import java.util.Properties;

/**
 * The properties of one engine session, as the allocation request carried them: the database
 * keeps those of the session that opened it for its whole lifetime, and the schema map
 * (MetaDatabase.open) reads the clouduser, cloudadapter, cloudconnectionstring, cloudschema,
 * cloudconfigoptions and cloudcreatedb/cloudcreatemap entries from them.
 */
public class PersistedProperties extends Properties
{
    private static final long serialVersionUID = 1L;

    public PersistedProperties(Properties values)
    {
        for (String key : values.stringPropertyNames())
            setProperty(key, values.getProperty(key));
    }
}
