package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.util6_00_000223.UtilException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;

public class PhoenixExceptions {
	/**
	 * Constructs a Phoenix exception for the specified message key and parameters.
	 */
	public static PhoenixException createError(int msgKey, Object[] params) {
		// No cause is attached.
		return ErrorFactory.build(null, msgKey, 0, params);
	}
	
	/**
	 * Returns a Logger instance for the current thread, or null if not available.
	 */
	public static LogBuilder currentLogger() {
		final ConnectionContext ctx = ConnectionContext.current();
		// Null when the current thread has no connection context, so callers must check before
		// logging.
		return (ctx == null) ? null : ctx.getLogBuilder();
	}
	
	/**
	 * Constructs a PhoenixException from a SQLException.
	 */
	public static PhoenixException fromSQLException(SQLException e) {
		LogBuilder log = currentLogger();
		if (log != null && log.isLoggable(Level.CONFIG)) {
			// Logged only when a connection context exists on this thread and CONFIG is enabled.
			log.logThrown(Level.CONFIG, "persist", e);
		}
		// The message is e.toString(), so it carries the exception class name as well as its text.
		return createException(e.toString(), e.getSQLState(), e.getErrorCode());
	}
	
	/**
	 * Constructs a PhoenixException from a utility exception.
	 */
	public static PhoenixException fromUtilException(UtilException e) {
		// Utility errors always get the generic SQL state HY000.
		return createException(e.getMessage(), "HY000", e.getErrorCode());
	}
	
	/**
	 * Constructs a PhoenixException for the specified message, SQL state and error code.
	 */
	public static PhoenixException createException(String msg, String sqlState, int errCode) {
		LogBuilder log = currentLogger();
		if (log != null && log.isLoggable(Level.CONFIG)) {
			log.log(Level.CONFIG, "PhoenixException: " + msg);
		}
		// Negative error codes are stored as their absolute value, e.g. -42 becomes 42.
		return new SqlException(null, msg, sqlState, errCode >= 0 ? errCode : -errCode);
	}
	
	/**
	 * Wraps the specified IOException in a PhoenixException and throws it.
	 * The original exception is kept as the cause.
	 * @param e The IOException to be wrapped
	 * @param callSite Identifies the place where this wrapping occurs
	 */
	public static PhoenixException wrapIOException(IOException e, String callSite) {
		// Never returns normally, so callers can write "throw wrapIOException(...)".
		throw ErrorFactory.build(e, 452, 26, new Object[]{e.toString(), callSite});
	}
	
}
