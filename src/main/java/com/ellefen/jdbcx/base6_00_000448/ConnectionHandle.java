package com.ellefen.jdbcx.base6_00_000448;

import com.ellefen.jdbc.base6_00_000448.BaseMessages;
import com.ellefen.jdbc.extensions.ExtPooledConnection;

import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A pooled connection, which is also an XA connection: one physical connection of a data source,
 * given out as logical connections (ConnectionRef), one at a time. Closing a logical connection
 * tells the ConnectionEventListeners, and a pool may then give the physical connection out again;
 * an error that breaks the physical connection (SQLSTATE class 08) tells them too. Closing the
 * handle closes the physical connection.
 * <p>
 * The handle also holds the XA state of its connection, and its monitor is the lock of its XA
 * resource (DataSourceXAResource): XA work (beginXAWork to endXAWork) runs the physical
 * connection in a transaction for the branch, and while it runs or a branch is active
 * (setXAActive), the logical connection refuses to end transactions itself.
 */
public class ConnectionHandle implements XAConnection, ExtPooledConnection
{
    private final ConnectionHelper helper;

    private Connection physical;

    private ConnectionRef current;

    private final List<ConnectionEventListener> connectionListeners = new CopyOnWriteArrayList<ConnectionEventListener>();

    private final List<StatementEventListener> statementListeners = new CopyOnWriteArrayList<StatementEventListener>();

    private EmulatedXAResource transactionManager;

    private DataSourceXAResource xaResource;

    private boolean xaActive;

    private boolean xaWork;

    /**
     * The auto-commit mode the physical connection had when XA work began.
     */
    private boolean localAutoCommit;

    /**
     * Opens the physical connection.
     */
    ConnectionHandle(ConnectionHelper helper) throws SQLException
    {
        this.helper = helper;
        physical = helper.connect();
    }

    /**
     * A new logical connection; the one given out before, if still open, is closed without
     * telling the listeners.
     */
    @Override
    public synchronized Connection getConnection() throws SQLException
    {
        Connection connection = getPhysicalConnection();
        if (current != null) {
            current.invalidate();
        }
        current = new ConnectionRef(this, connection);
        return current.getConnection();
    }

    /**
     * Closes the physical connection, and the logical one given out if still open.
     */
    @Override
    public synchronized void close() throws SQLException
    {
        if (physical == null) {
            return;
        }
        if (current != null) {
            current.invalidate();
            current = null;
        }
        Connection connection = physical;
        physical = null;
        connection.close();
    }

    /**
     * The XA resource of this connection, the same each time.
     */
    @Override
    public synchronized XAResource getXAResource() throws SQLException
    {
        if (xaResource == null) {
            transactionManager = new EmulatedXAResource(this);
            xaResource = new DataSourceXAResource(this, transactionManager);
        }
        return xaResource;
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        connectionListeners.add(listener);
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        connectionListeners.remove(listener);
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener)
    {
        statementListeners.add(listener);
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener)
    {
        statementListeners.remove(listener);
    }

//----------------------------------------------------------------------
// ExtPooledConnection

    /**
     * The user the physical connection was opened as; null when none was given.
     */
    @Override
    public String getCurrentUser()
    {
        return helper.getUser();
    }

    /**
     * A session of the driver keeps the user it logged in as.
     */
    @Override
    public void setCurrentUser(String userName) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(new BaseMessages().getMessage(6241, null, false), "0A000", 6241);
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        return getPhysicalConnection().createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        return getPhysicalConnection().createSQLXML();
    }

//----------------------------------------------------------------------
// For the logical connection and the XA resource

    /**
     * The physical connection; an error once the handle is closed.
     */
    Connection getPhysicalConnection() throws SQLException
    {
        if (physical == null) {
            throw createException(6166, "08003", null);
        }
        return physical;
    }

    /**
     * Called by a logical connection the application closed.
     */
    void connectionClosed(ConnectionRef ref)
    {
        synchronized (this) {
            if (current == ref) {
                current = null;
            }
        }
        ConnectionEvent event = new ConnectionEvent(this);
        for (ConnectionEventListener listener : connectionListeners) {
            listener.connectionClosed(event);
        }
    }

    /**
     * Called with an error that broke the physical connection.
     */
    void connectionErrorOccurred(SQLException error)
    {
        ConnectionEvent event = new ConnectionEvent(this, error);
        for (ConnectionEventListener listener : connectionListeners) {
            listener.connectionErrorOccurred(event);
        }
    }

    /**
     * Called when a prepared statement of a logical connection is closed.
     */
    void statementClosed(PreparedStatement statement)
    {
        StatementEvent event = new StatementEvent(this, statement);
        for (StatementEventListener listener : statementListeners) {
            listener.statementClosed(event);
        }
    }

    /**
     * Begins XA work: the physical connection leaves auto-commit, so that what runs on it until
     * endXAWork belongs to the XA branch. Nothing happens when XA work is already running.
     */
    void beginXAWork() throws SQLException
    {
        if (xaWork) {
            return;
        }
        Connection connection = getPhysicalConnection();
        localAutoCommit = connection.getAutoCommit();
        if (localAutoCommit) {
            connection.setAutoCommit(false);
        }
        xaWork = true;
    }

    /**
     * Ends XA work: the physical connection gets back the auto-commit mode it had. Nothing
     * happens while the XA resource still holds a branch whose work waits on the connection
     * (its transactionState is not SUSPENDED), nor when no XA work runs.
     */
    void endXAWork() throws SQLException
    {
        if (!xaWork || transactionManager.transactionState != BaseXAResource.STATE_SUSPENDED) {
            return;
        }
        xaWork = false;
        if (localAutoCommit) {
            getPhysicalConnection().setAutoCommit(true);
        }
    }

    /**
     * Marks the connection as working for an XA branch, between the branch's start and end.
     */
    void setXAActive(boolean active)
    {
        xaActive = active;
    }

    /**
     * Whether the connection takes part in a distributed transaction: a branch is active on it,
     * or the work of one waits on it for its commit or rollback.
     */
    boolean isInDistributedTransaction()
    {
        return xaActive || xaWork;
    }

    /**
     * An exception with the jdbc.base message of that number, its $$ filled by arg.
     */
    static SQLException createException(int code, String sqlState, String arg)
    {
        String[] args = arg == null ? null : new String[] { arg };
        return new SQLException(new BaseMessages().getMessage(code, args, false), sqlState, code);
    }
}
