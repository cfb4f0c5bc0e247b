package com.ellefen.jdbc.rest;

import com.ellefen.jdbc.base6_00_000448.BaseBulkLoad;
import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.phoenix6_00_0307.api.AbstractConnection;
import com.ellefen.phoenix6_00_0307.api.CloudLocalMessages;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;

/**
 * A connection of the driver; the SQL engine opens the adapter registered as "Rest".
 */
public class RestImplConnection extends AbstractConnection {
	private static final CloudLocalMessages messages = new CloudLocalMessages() {
	};

	@Override
	public String getShortName() {
		return "Rest";
	}

	@Override
	public String getLongName() {
		return "REST sObject rows";
	}

	@Override
	public String getServerName() {
		return "Rest";
	}

	@Override
	public String getMessage(int msgNumber) {
		return messages.getMessage(msgNumber, null);
	}

	@Override
	public boolean supportsBulkLoad() {
		return false;
	}

	@Override
	public DDBulkLoad createBulkLoad() {
		return new BaseBulkLoad(implConnection);
	}

	@Override
	public String getTypeName(int type) {
		return ZephyrDriver.loadSessionProps("Rest").getTypeMapper().findByCode(type).getName();
	}
}
