package com.ellefen.phoenix6_00_0307.sql.persist;

import java.util.Properties;

/**
 * Settings of an open database that its adapter is configured with (sql.ignore_case and the
 * other properties the database was opened with).
 */
public interface PersistenceSettings
{
    Properties getProperties();
}
