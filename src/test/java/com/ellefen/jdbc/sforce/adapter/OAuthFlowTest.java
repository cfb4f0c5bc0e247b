package com.ellefen.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.auth.OAuth2Authenticator;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.http.client.methods.HttpGet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The token request of the driver's OAuth2.0 authentication method, sent as RestConnection.login
 * sends it first, against a local token endpoint.
 */
class OAuthFlowTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private int tokenStatus;
	private String tokenAnswer;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
				+ ex.getRequestHeaders().getFirst("Authorization") + " "
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = tokenAnswer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(tokenStatus, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private RestConnection connect() throws Exception {
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		AbstractApiDriver adapter = MetaDatabase.lookupAdapter("SForce");
		String options = "encryptionmethod=noEncryption;serverName=localhost;portNumber=" + server.getAddress().getPort()
			+ ";authenticationmethod=OAuth2.0;databasename=oauth;refreshtoken=RT-1;clientid=CID;clientsecret=C S";
		return adapter.openConnection(new ExecutionContext("SForce"), adapter.getConnectionProps(options),
			adapter.getProperties(""), new MetaDatabase("SForce", "SForce", "oauth"));
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new TreeMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return fields;
	}

	@Test
	void tokenAnswerIsKeptAndSignsLaterCalls() throws Exception {
		String identity = "http://localhost:" + server.getAddress().getPort() + "/id/00D000000000001/005000000000001";
		tokenStatus = 200;
		tokenAnswer = "{\"access_token\":\"00D!AT\",\"instance_url\":\"https://na1.example\",\"id\":\"" + identity
			+ "\",\"token_type\":\"Bearer\"}";
		RestConnection conn = connect();

		conn.getAuthenticator().prepareConnection(conn);
		String[] token = requests.get(0).split(" ", 4);
		assertEquals("POST /services/oauth2/token null", token[0] + " " + token[1] + " " + token[2]);
		assertEquals(Map.of("grant_type", "refresh_token", "refresh_token", "RT-1", "client_id", "CID",
			"client_secret", "C S"), form(token[3]));
		// SforceWebServiceSession.open reads the identity URL and instance from the kept answer
		OAuth2Authenticator auth = (OAuth2Authenticator) conn.getAuthenticator();
		assertEquals(identity, auth.getLastResponse().get("id").asText());
		assertEquals("https://na1.example", auth.getLastResponse().get("instance_url").asText());

		conn.executeRequest(new HttpGet(identity), OperationType.API, null, "identity");
		assertEquals("GET /id/00D000000000001/005000000000001 Bearer 00D!AT ", requests.get(1));
	}

	@Test
	void errorAnswerFailsTheLogin() throws Exception {
		tokenStatus = 400;
		tokenAnswer = "{\"error\":\"invalid_grant\",\"error_description\":\"expired access/refresh token\"}";
		RestConnection conn = connect();

		SqlException e = assertThrows(SqlException.class, () -> conn.getAuthenticator().prepareConnection(conn));
		assertEquals("HTTP Error [status=400][reason=Bad Request][message=" + tokenAnswer + "]", e.getMessage());
	}
}
