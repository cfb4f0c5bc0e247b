package com.ellefen.phoenix6_00_0307.sql.lib;

import com.ellefen.phoenix6_00_0307.sql.PoolException;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pool of JDBC connections to the database a PoolConfig names, each with the same list of SQL
 * statements prepared by index.
 */
public class ConnectionPool
{
    private final PoolConfig config;
    private final String[] sql;
    private final Logger logger;
    private final ArrayDeque<PooledConnection> idle = new ArrayDeque<PooledConnection>();

    public ConnectionPool(PoolConfig config, String[] sql, Logger logger)
    {
        this.config = config;
        this.sql = sql;
        this.logger = logger;
    }

    /**
     * An idle connection, or a new one; failing to connect raises PoolException.
     */
    public PooledConnection acquire()
    {
        synchronized (idle)
        {
            if (!idle.isEmpty())
                return idle.pop();
        }
        try
        {
            return new PooledConnection(config.getUrl(), sql);
        }
        catch (SQLException e)
        {
            if (logger.isLoggable(Level.CONFIG))
                logger.log(Level.CONFIG, "ConnectionPool.acquire failed", e);
            throw new PoolException(e, e.getMessage(), e.getSQLState(), e.getErrorCode());
        }
    }

    /**
     * Returns a connection for reuse; null is ignored, and connections beyond the configured
     * number of idle ones are closed.
     */
    public void release(PooledConnection connection)
    {
        if (connection == null)
            return;
        synchronized (idle)
        {
            if (idle.size() < config.getMaxIdle())
            {
                idle.push(connection);
                return;
            }
        }
        connection.close();
    }

    public int getMaxRetries()
    {
        return config.getMaxRetries();
    }

    /**
     * Closes a result set, statement or connection; null and errors are ignored.
     */
    public static void close(AutoCloseable resource)
    {
        if (resource == null)
            return;
        try
        {
            resource.close();
        }
        catch (Exception e)
        {
            // nothing left to release
        }
    }
}
