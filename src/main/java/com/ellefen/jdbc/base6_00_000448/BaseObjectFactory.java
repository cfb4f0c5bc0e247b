package com.ellefen.jdbc.base6_00_000448;

/**
 * A factory of the objects of one kind of value that the connection makes for its statements and
 * result sets (BaseConnection.createObjectFactory): arrays, LOBs, data links, files, row ids and
 * table values, each for the driver it belongs to.
 */
public abstract class BaseObjectFactory {

	/**
	 * The driver the objects are made for.
	 */
	protected final BaseDriverContext driverContext;

	protected BaseObjectFactory(BaseDriverContext driverContext) {
		this.driverContext = driverContext;
	}
}
