package com.ellefen.jdbc.zrest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.methods.HttpRequestBase;

import com.ellefen.phoenix6_00_0307.api.AbstractDriver;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties2;
import com.ellefen.phoenix6_00_0307.api.props.DriverProperties;
import com.ellefen.phoenix6_00_0307.api.zephyr.ProtocolHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrErrorFactory;

/**
 * The tests' driver on the REST driver framework, as examples/zephyr builds one (the register
 * call, zrest.properties, a ProtocolHandler subclass), over the stand-in's sObject rows in JSON,
 * XML and CSV. URL jdbc:ellefen:zrest://localhost.
 */
public class ZrestDriver extends AbstractDriver {
	static {
		register("Zrest", new ZrestDriver(), new ZephyrDriver("Zrest"), new Options(), new Settings(), Protocol.class, null);
	}

	/** The framework's connection properties, defaults from ZrestLocal.properties. */
	static final class Options extends ConnectionProperties2 {
		Options() {
			super("com.ellefen.jdbc.zrest.ZrestLocal");
		}
	}

	/** The framework's schema map settings. */
	static final class Settings extends DriverProperties {
		Settings() {
			super("com.ellefen.jdbc.zrest.ZrestLocal");
		}
	}

	/** Sends the connection's User and Password as Basic authentication. */
	public static final class Protocol extends ProtocolHandler {
		private String credentials;

		public Protocol(ZephyrDriver driver, ZephyrErrorFactory errors, ConnectionProperties props) {
			super(driver, errors, props);
		}

		@Override
		public void initUrl(RestConnection conn) {
			String pair = conn.getPropertyMap().getString("user") + ':' + new String(conn.getPropertyMap().getSecret("password"));
			credentials = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
			super.initUrl(conn);
		}

		@Override
		public void onRequest(HttpRequestBase request, OperationType type) {
			request.setHeader("Authorization", credentials);
		}
	}
}
