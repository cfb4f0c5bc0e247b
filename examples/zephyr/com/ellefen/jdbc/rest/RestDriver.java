package com.ellefen.jdbc.rest;

import com.ellefen.phoenix6_00_0307.api.AbstractDriver;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;

/**
 * A driver over the REST sObject rows of the stand-in for Salesforce, built on the REST driver
 * framework: tables and columns in rest.properties, the service's own parts in RestProtocol. URL
 * jdbc:ellefen:rest://localhost;User=...;Password=...
 */
public class RestDriver extends AbstractDriver {
	static {
		register("Rest", new RestDriver(), new ZephyrDriver("Rest"), RestProperties.instance, RestOptions.instance,
				RestProtocol.class, null);
	}
}
