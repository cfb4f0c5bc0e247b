package com.ellefen.jdbcx.base6_00_000448;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A logical connection: the java.sql.Connection a pooled connection (ConnectionHandle) gives out,
 * a proxy (getConnection) over the handle's physical connection with the same interfaces. Closing
 * it closes the statements made through it and invalidates its dependents (its DatabaseMetaData,
 * ManagedMetaData), then gives the physical connection back to the handle, which tells its
 * listeners; the physical connection stays open. Its statements and metadata answer
 * getConnection with this connection. While the physical connection takes part in a distributed
 * transaction, commit, rollback, setAutoCommit(true) and setSavepoint are refused.
 */
public final class ConnectionRef implements InvocationHandler
{
    private final ConnectionHandle handle;

    private final Connection physical;

    private final Connection connection;

    /**
     * The objects that depend on this connection: its DatabaseMetaData.
     */
    final WeakDependentList dependents = new WeakDependentList();

    /**
     * The statements made through this connection that are still referenced.
     */
    private final Set<StatementHandler> statements =
        Collections.newSetFromMap(new WeakHashMap<StatementHandler, Boolean>());

    private volatile boolean closed;

    ConnectionRef(ConnectionHandle handle, Connection physical)
    {
        this.handle = handle;
        this.physical = physical;
        connection = (Connection)Proxy.newProxyInstance(ConnectionRef.class.getClassLoader(),
            interfacesOf(physical), this);
    }

    /**
     * The logical connection the application uses.
     */
    public Connection getConnection()
    {
        return connection;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args, physical);
        }
        String name = method.getName();
        if (name.equals("close")) {
            if (!closed) {
                invalidate();
                handle.connectionClosed(this);
            }
            return null;
        }
        if (name.equals("isClosed")) {
            return closed;
        }
        if (name.equals("isValid") && closed) {
            return false;
        }
        if (closed) {
            throw ConnectionHandle.createException(6166, "08003", null);
        }
        if (name.equals("unwrap") && ((Class<?>)args[0]).isInstance(proxy)) {
            return proxy;
        }
        if (name.equals("getMetaData")) {
            return getMetaData();
        }
        if (name.equals("commit") || name.equals("rollback") || name.equals("setSavepoint")
            || (name.equals("setAutoCommit") && (Boolean)args[0])) {
            synchronized (handle) {
                if (handle.isInDistributedTransaction()) {
                    throw ConnectionHandle.createException(6240, "25000", name);
                }
                return call(method, args);
            }
        }
        Object result = call(method, args);
        if (result instanceof Statement) {
            StatementHandler statement = new StatementHandler((Statement)result);
            synchronized (statements) {
                statements.add(statement);
            }
            return statement.proxy;
        }
        return result;
    }

    private Object call(Method method, Object[] args) throws Throwable
    {
        try {
            return method.invoke(physical, args);
        }
        catch (InvocationTargetException e) {
            throw checkError(e.getCause());
        }
    }

    /**
     * The metadata of the physical connection as this connection's dependent: the same object
     * as long as the application keeps it.
     */
    private DatabaseMetaData getMetaData() throws SQLException
    {
        DatabaseMetaData metaData;
        try {
            metaData = physical.getMetaData();
        }
        catch (SQLException e) {
            throw checkError(e);
        }
        BaseMetaData dependent = (BaseMetaData)dependents.findDependent(metaData);
        if (dependent == null) {
            dependent = new ManagedMetaData(metaData, this);
        }
        return dependent.getMetaData();
    }

    /**
     * Closes this connection without telling the handle's listeners: its statements are closed,
     * its dependents refuse further use.
     */
    void invalidate()
    {
        closed = true;
        List<StatementHandler> open;
        synchronized (statements) {
            open = new ArrayList<StatementHandler>(statements);
            statements.clear();
        }
        for (StatementHandler statement : open) {
            try {
                statement.close();
            }
            catch (SQLException e) {
                // the physical connection is kept; a statement that cannot be closed is dropped
            }
        }
        dependents.invalidateAll();
    }

    /**
     * Tells the handle about an error that broke the physical connection (SQLSTATE class 08);
     * returns the error for the caller to throw.
     */
    <T extends Throwable> T checkError(T error)
    {
        if (error instanceof SQLException) {
            String state = ((SQLException)error).getSQLState();
            if (state != null && state.startsWith("08")) {
                handle.connectionErrorOccurred((SQLException)error);
            }
        }
        return error;
    }

    /**
     * All interfaces of the object's class and its superclasses.
     */
    static Class<?>[] interfacesOf(Object object)
    {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            Collections.addAll(interfaces, c.getInterfaces());
        }
        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }

    /**
     * The methods of Object on a proxy: equals and hashCode by the proxy's identity, toString of
     * the object behind it.
     */
    static Object invokeObjectMethod(Object proxy, Method method, Object[] args, Object target)
    {
        if (method.getName().equals("equals")) {
            return proxy == args[0];
        }
        if (method.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        }
        return target.toString();
    }

    /**
     * A statement made through this connection: its getConnection gives this connection, and
     * closing a prepared statement tells the handle's statement listeners.
     */
    private final class StatementHandler implements InvocationHandler
    {
        private final Statement statement;

        private final Statement proxy;

        StatementHandler(Statement statement)
        {
            this.statement = statement;
            proxy = (Statement)Proxy.newProxyInstance(ConnectionRef.class.getClassLoader(),
                interfacesOf(statement), this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class) {
                return invokeObjectMethod(proxy, method, args, statement);
            }
            if (method.getName().equals("getConnection")) {
                return connection;
            }
            if (method.getName().equals("close")) {
                close();
                synchronized (statements) {
                    statements.remove(this);
                }
                return null;
            }
            try {
                return method.invoke(statement, args);
            }
            catch (InvocationTargetException e) {
                throw checkError(e.getCause());
            }
        }

        void close() throws SQLException
        {
            if (statement.isClosed()) {
                return;
            }
            statement.close();
            if (statement instanceof PreparedStatement) {
                handle.statementClosed((PreparedStatement)proxy);
            }
        }
    }
}
