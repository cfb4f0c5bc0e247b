package com.ellefen.testsupport;

import com.ellefen.standin.StandIn;

import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the stand-in for Salesforce (stubs/) once per test run, on localhost:443 as the driver
 * expects, and makes this JVM trust its certificate: through the trust store properties and, for
 * the HTTP clients that take the JVM's default SSL context (which an earlier test may have made
 * before the properties were set), a new default context.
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
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(standIn.getTrustStore())) {
				trusted.load(in, StandIn.STORE_PASSWORD.toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(trusted);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			SSLContext.setDefault(context);
		}
		return standIn;
	}
}
