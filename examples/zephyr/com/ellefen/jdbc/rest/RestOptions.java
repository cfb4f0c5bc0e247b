package com.ellefen.jdbc.rest;

import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;

/**
 * The schema map settings of the driver: the framework's own.
 */
public class RestOptions extends DriverProperties {
	public static final RestOptions instance = new RestOptions();

	private RestOptions() {
		super("com.ellefen.jdbc.rest.RestLocal");
	}
}
