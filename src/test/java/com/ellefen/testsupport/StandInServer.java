package com.ellefen.testsupport;

import com.ellefen.standin.StandIn;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
			// A test that ran before may have made the JVM's default SSL context without the
			// properties; the Bulk API's HTTP client takes that context.
			KeyStore trust = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(standIn.getTrustStore())) {
				trust.load(in, StandIn.STORE_PASSWORD.toCharArray());
			}
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(trust);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, trustManagers.getTrustManagers(), null);
			SSLContext.setDefault(ssl);
		}
		return standIn;
	}
}
