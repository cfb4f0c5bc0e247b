package com.ellefen.jdbcx.base6_00_000448;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The spy: logs the JDBC calls made on an object, and on the java.sql objects its methods return,
 * to a java.util.logging logger at FINER. Each call is logged with its arguments and what it
 * returned or threw, e.g. "Connection@1b6d3586.prepareStatement(select Id from Account) returned
 * ...". BaseDataSource.initializeLogging turns it on through spyAttributes.
 */
final class SpyHandler implements InvocationHandler
{
    private final Object target;

    private final Logger logger;

    private SpyHandler(Object target, Logger logger)
    {
        this.target = target;
        this.logger = logger;
    }

    /**
     * A proxy with the interfaces of target that logs the calls made on it.
     */
    static Object wrap(Object target, Logger logger)
    {
        return Proxy.newProxyInstance(SpyHandler.class.getClassLoader(), ConnectionRef.interfacesOf(target),
            new SpyHandler(target, logger));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class) {
            return ConnectionRef.invokeObjectMethod(proxy, method, args, target);
        }
        String call = null;
        if (logger.isLoggable(Level.FINER)) {
            StringBuilder sb = new StringBuilder(method.getDeclaringClass().getSimpleName()).append('@')
                .append(Integer.toHexString(System.identityHashCode(target))).append('.')
                .append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(args[i]);
            }
            call = sb.append(')').toString();
        }
        Object result;
        try {
            result = method.invoke(target, args);
        }
        catch (InvocationTargetException e) {
            if (call != null) {
                logger.log(Level.FINER, call + " threw " + e.getCause(), e.getCause());
            }
            throw e.getCause();
        }
        Class<?> type = method.getReturnType();
        if (result != null && type.isInterface() && type.getName().startsWith("java.sql.")) {
            result = wrap(result, logger);
        }
        if (call != null) {
            logger.finer(type == void.class ? call : call + " returned " + result);
        }
        return result;
    }
}
