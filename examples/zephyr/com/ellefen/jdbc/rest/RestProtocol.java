package com.ellefen.jdbc.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.methods.HttpRequestBase;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.phoenix6_00_0307.api.zephyr.ProtocolHandler;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrDriver;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrErrorFactory;

/**
 * The service's own part: each request carries the connection's User and Password as Basic
 * authentication.
 */
public class RestProtocol extends ProtocolHandler {
	private String credentials;

	public RestProtocol(ZephyrDriver driver, ZephyrErrorFactory errors, ConnectionProperties props) {
		super(driver, errors, props);
	}

	/**
	 * Takes the user and password from the connection's properties when its session opens.
	 */
	@Override
	public void initUrl(RestConnection conn) {
		ConnectionProperties connProps = conn.getPropertyMap();
		char[] password = connProps.getSecret("password");
		String pair = connProps.getString("user") + ':' + (password == null ? "" : new String(password));
		credentials = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
		super.initUrl(conn);
	}

	@Override
	public void onRequest(HttpRequestBase request, OperationType type) {
		request.setHeader("Authorization", credentials);
	}
}
