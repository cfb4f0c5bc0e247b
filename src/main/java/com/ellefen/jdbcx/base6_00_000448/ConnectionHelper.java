package com.ellefen.jdbcx.base6_00_000448;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Opens the physical connections of a data source (BaseDataSource): its URL, connected to as one
 * user. A pooled connection (ConnectionHandle) keeps the helper that opened it.
 */
public class ConnectionHelper
{
    private final String url;

    private final String user;

    private final Properties info = new Properties();

    private final Logger spyLogger;

    /**
     * @param user the user, or null for none (the URL may hold a token instead)
     * @param password the password, or null for none
     * @param spyLogger the logger the connections log their JDBC calls to, or null
     */
    ConnectionHelper(String url, String user, String password, Logger spyLogger)
    {
        this.url = url;
        this.user = user;
        this.spyLogger = spyLogger;
        if (user != null) {
            info.setProperty("user", user);
        }
        if (password != null) {
            info.setProperty("password", password);
        }
    }

    /**
     * A new physical connection, through the DriverManager; wrapped by the spy when there is a
     * spy logger.
     */
    Connection connect() throws SQLException
    {
        Connection connection = DriverManager.getConnection(url, info);
        return spyLogger == null ? connection : (Connection)SpyHandler.wrap(connection, spyLogger);
    }

    String getUser()
    {
        return user;
    }
}
