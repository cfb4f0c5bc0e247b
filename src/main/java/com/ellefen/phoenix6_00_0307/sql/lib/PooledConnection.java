package com.ellefen.phoenix6_00_0307.sql.lib;

import com.ellefen.phoenix6_00_0307.sql.PoolException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A JDBC connection of a ConnectionPool with the pool's statements, prepared on first use and
 * kept open until the connection is reset or closed.
 */
public class PooledConnection
{
    private final String url;
    private final String[] sql;
    private final PreparedStatement[] statements;
    private Connection connection;

    PooledConnection(String url, String[] sql) throws SQLException
    {
        this.url = url;
        this.sql = sql;
        this.statements = new PreparedStatement[sql.length];
        this.connection = DriverManager.getConnection(url);
    }

    /**
     * The statement of the pool's SQL text at index; a statement closed by its user is prepared
     * again.
     */
    public PreparedStatement prepare(int index) throws SQLException
    {
        PreparedStatement statement = statements[index];
        if (statement == null || statement.isClosed())
        {
            statement = connection.prepareStatement(sql[index]);
            statements[index] = statement;
        }
        return statement;
    }

    /**
     * Closes the statements and the connection and opens a new connection, for a retry after a
     * failure.
     */
    public void reset()
    {
        close();
        try
        {
            connection = DriverManager.getConnection(url);
        }
        catch (SQLException e)
        {
            throw new PoolException(e, e.getMessage(), e.getSQLState(), e.getErrorCode());
        }
    }

    /**
     * Errors while closing are ignored.
     */
    void close()
    {
        for (int i = 0; i < statements.length; i++)
        {
            ConnectionPool.close(statements[i]);
            statements[i] = null;
        }
        ConnectionPool.close(connection);
    }
}
