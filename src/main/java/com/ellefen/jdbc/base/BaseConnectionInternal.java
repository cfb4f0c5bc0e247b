package com.ellefen.jdbc.base;

import com.ellefen.jdbc.extensions.DDBulkLoad;

import java.sql.SQLException;

/**
 * What the driver's connections offer beyond java.sql.Connection (see DDBulkLoadFactory).
 */
public interface BaseConnectionInternal {

	/**
	 * A new bulk load object bound to this connection.
	 *
	 * @throws SQLException when the connection is closed or has no bulk load
	 */
	DDBulkLoad getBulkLoad() throws SQLException;
}
