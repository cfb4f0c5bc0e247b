package com.ellefen.jdbc.base6_00_000448;

import com.ellefen.util6_00_000223.UtilException;

import java.sql.SQLException;

/**
 * Creates a connection's SQLExceptions. A message number gives the text through the connection's
 * messages (BaseConnection.getMessage), with its $$ filled by the arguments; the SQLSTATE is the
 * one given, else the message's own, and the vendor code is the message number unless given.
 */
public class BaseExceptions {

	private final BaseConnection connection;

	BaseExceptions(BaseConnection connection) {
		this.connection = connection;
	}

	public SQLException createException(int code) {
		return createException(code, null, null, code, null);
	}

	public SQLException createException(int code, String[] args) {
		return createException(code, args, null, code, null);
	}

	public SQLException createException(int code, String sqlState) {
		return createException(code, null, sqlState, code, null);
	}

	public SQLException createException(int code, String[] args, String sqlState) {
		return createException(code, args, sqlState, code, null);
	}

	/**
	 * @param sqlState the SQLSTATE, or null for the message's own
	 * @param cause the cause of the exception, or null
	 */
	public SQLException createException(int code, String[] args, String sqlState, int vendorCode, Throwable cause) {
		String message = connection.getMessage(code);
		if (sqlState == null) {
			sqlState = message.substring(0, 5);
		}
		return new SQLException(BaseMessages.fill(message.substring(6), args), sqlState, vendorCode, cause);
	}

	/**
	 * An exception with the cause's message and SQLSTATE HY000.
	 */
	public SQLException createException(Throwable cause) {
		return createException(cause, "HY000");
	}

	/**
	 * An exception with the cause's message; the vendor code is a UtilException's error code,
	 * else 0.
	 */
	public SQLException createException(Throwable cause, String sqlState) {
		int vendorCode = cause instanceof UtilException ? ((UtilException) cause).getErrorCode() : 0;
		return new SQLException(cause.getMessage(), sqlState, vendorCode, cause);
	}
}
