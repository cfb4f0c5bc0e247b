package com.ellefen.testsupport;

import com.ellefen.standin.StandIn;

/**
 * Starts the stand-in for Salesforce (stubs/) once per test run, on localhost:443 as the driver
 * expects, and makes this JVM trust its certificate.
 */
public final class StandInServer {

	public static final String USER = "admin@standin.example";
	public static final String PASSWORD = "standin-password";
	public static final String SECURITY_TOKEN = "STANDINTOKEN";

	private static StandIn standIn;

	private StandInServer() {
	}

	public static synchronized StandIn get() throws Exception {
		if (standIn == null) {
			standIn = StandIn.start(443, null);
			System.setProperty("javax.net.ssl.trustStore", standIn.getTrustStore().toString());
			System.setProperty("javax.net.ssl.trustStorePassword", StandIn.STORE_PASSWORD);
		}
		return standIn;
	}
}
