package com.ellefen.jdbc.base6_00_000448;

import java.sql.SQLWarning;

/**
 * The warnings of a connection, as the chain Connection.getWarnings returns. Texts come from the
 * connection's messages as for BaseExceptions.
 */
public class BaseWarnings {

	private final BaseConnection connection;

	private SQLWarning first;

	private SQLWarning last;

	BaseWarnings(BaseConnection connection) {
		this.connection = connection;
	}

	/**
	 * Adds a warning with the message's own SQLSTATE and the message number as vendor code.
	 */
	public void addWarning(int code, String[] args) {
		addWarning(code, args, null, code);
	}

	/**
	 * @param sqlState the SQLSTATE, or null for the message's own
	 */
	public void addWarning(int code, String[] args, String sqlState, int vendorCode) {
		String message = connection.getMessage(code);
		if (sqlState == null) {
			sqlState = message.substring(0, 5);
		}
		SQLWarning warning = new SQLWarning(BaseMessages.fill(message.substring(6), args), sqlState, vendorCode);
		if (first == null) {
			first = warning;
		} else {
			last.setNextWarning(warning);
		}
		last = warning;
	}

	/**
	 * The first warning, which chains to the later ones, or null.
	 */
	public SQLWarning getFirst() {
		return first;
	}

	/**
	 * The warning added last, or null.
	 */
	public SQLWarning getLast() {
		return last;
	}

	public void clear() {
		first = null;
		last = null;
	}
}
