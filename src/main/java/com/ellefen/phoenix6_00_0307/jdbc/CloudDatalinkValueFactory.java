package com.ellefen.phoenix6_00_0307.jdbc;

import com.ellefen.jdbc.base6_00_000448.BaseDriverContext;
import com.ellefen.jdbc.base6_00_000448.BaseObjectFactory;

/**
 * The factory of DATALINK values of a cloud connection
 * (CloudConnectionBase.createObjectFactory).
 */
public class CloudDatalinkValueFactory extends BaseObjectFactory {

	CloudDatalinkValueFactory(BaseDriverContext driverContext) {
		super(driverContext);
	}
}
