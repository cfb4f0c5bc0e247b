package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseDriverContext;
import com.ellefen.jdbc.base6_00_000448.BaseObjectFactory;

/**
 * The factory of ROWID objects of a cloud connection
 * (CloudConnectionBase.createObjectFactory).
 */
public class CloudRowIdObjectFactory extends BaseObjectFactory {

	/**
	 * The java.sql.Types code a row id is held in.
	 */
	protected final int rowIdType;

	CloudRowIdObjectFactory(BaseDriverContext driverContext, int rowIdType) {
		super(driverContext);
		this.rowIdType = rowIdType;
	}
}
