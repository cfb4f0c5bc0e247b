package com.ellefen.jdbc.rest;

import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;

/**
 * The connection properties of the driver: the framework's own (User, Password, DatabaseName, ...),
 * with the defaults RestLocal.properties gives.
 */
public class RestProperties extends ConnectionProperties2 {
	public static final RestProperties instance = new RestProperties();

	private RestProperties() {
		super("com.ellefen.jdbc.rest.RestLocal");
	}
}
