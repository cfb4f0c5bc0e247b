package com.ellefen.jdbcx.base6_00_000448;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;

/**
 * The DatabaseMetaData of a logical connection (ConnectionRef): a proxy (getMetaData) over the
 * physical connection's metadata that answers getConnection with the logical connection. It is a
 * dependent of that connection, so once the connection closes it refuses every other call.
 */
public abstract class BaseMetaData implements InvocationHandler, BaseDependent
{
    private DatabaseMetaData metaData;

    private ConnectionRef connectionRef;

    private DatabaseMetaData proxy;

    private volatile boolean invalid;

    /**
     * Makes this the metadata of the logical connection over metaData, the physical connection's.
     */
    protected void initialize(DatabaseMetaData metaData, ConnectionRef connectionRef)
    {
        this.metaData = metaData;
        this.connectionRef = connectionRef;
        proxy = (DatabaseMetaData)Proxy.newProxyInstance(BaseMetaData.class.getClassLoader(),
            new Class<?>[] { DatabaseMetaData.class }, this);
        connectionRef.dependents.addDependent(this);
    }

    /**
     * Called when this object is collected: its entry in the connection's dependents is cleared
     * by then, so the list is told to drop cleared entries.
     */
    protected void release()
    {
        connectionRef.dependents.markDirty();
    }

    /**
     * The DatabaseMetaData the application gets.
     */
    public DatabaseMetaData getMetaData()
    {
        return proxy;
    }

    @Override
    public Object getOwner()
    {
        return metaData;
    }

    @Override
    public void invalidate()
    {
        invalid = true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class) {
            return ConnectionRef.invokeObjectMethod(proxy, method, args, metaData);
        }
        if (method.getName().equals("getConnection")) {
            return connectionRef.getConnection();
        }
        if (invalid) {
            throw ConnectionHandle.createException(6166, "08003", null);
        }
        try {
            return method.invoke(metaData, args);
        }
        catch (InvocationTargetException e) {
            throw connectionRef.checkError(e.getCause());
        }
    }
}
