package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseDriverContext;
import com.ellefen.jdbc.base6_00_000448.BaseObjectFactory;

/**
 * The factory of the octets of BLOB values of a cloud connection
 * (CloudConnectionBase.createObjectFactory).
 */
public class CloudBlobOctetsValueFactory extends BaseObjectFactory {

	/**
	 * The most octets a value holds.
	 */
	protected final long maxLength;

	CloudBlobOctetsValueFactory(BaseDriverContext driverContext, long maxLength) {
		super(driverContext);
		this.maxLength = maxLength;
	}
}
