package com.ellefen.phoenix6_00_0307.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;
import com.ellefen.phoenix6_00_0307.api.core.OperationType;
import com.ellefen.phoenix6_00_0307.api.io.ExecutionContext;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.apache.http.client.methods.HttpGet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Salesforce driver's route table (sforce.properties), and the retry and reauthenticate routes
 * of the tests' REST framework driver (zrest.properties), applied by RestConnection to real HTTP
 * answers: the status named in the request path is the status answered (under /once/ only to the
 * first request, 200 after it; under /png/ as image/png).
 */
class RestConnectionRouteTest {

	private static HttpServer server;
	private static RestConnection conn;
	private static RestConnection zrest;
	private static final java.util.Set<String> answered = java.util.concurrent.ConcurrentHashMap.newKeySet();

	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			String query = ex.getRequestURI().getQuery();
			byte[] body = (query == null ? "busy" : query).getBytes();
			String path = ex.getRequestURI().getPath();
			boolean again = path.startsWith("/once/") && !answered.add(path);
			if (path.startsWith("/png/")) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
			}
			ex.sendResponseHeaders(again ? 200 : Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		AbstractApiDriver adapter = MetaDatabase.lookupAdapter("SForce");
		conn = adapter.openConnection(new ExecutionContext("SForce"), adapter.getConnectionProps(""),
			adapter.getProperties(""), new MetaDatabase("SForce", "SForce", "routes"));
		Class.forName("com.ellefen.jdbc.zrest.ZrestDriver");
		AbstractApiDriver framework = MetaDatabase.lookupAdapter("Zrest");
		zrest = framework.openConnection(new ExecutionContext("Zrest"), framework.getConnectionProps(""),
			framework.getProperties(""), new MetaDatabase("Zrest", "Zrest", "routes"));
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static HttpGet get(int status) {
		return new HttpGet("http://localhost:" + server.getAddress().getPort() + "/" + status);
	}

	@Test
	void routedStatusIsOk() {
		assertEquals(200, conn.executeRequest(get(200), OperationType.SELECT, null, "t").getStatusCode());
		// *http.403^a@FORBIDDEN=OK: the report describe call handles its own 403
		HttpGet forbidden = new HttpGet(get(403).getURI() + "?errorCode=FORBIDDEN");
		assertEquals(403, conn.executeRequest(forbidden, OperationType.API, null, "t").getStatusCode());
	}

	@Test
	void unroutedStatusFailsWithHttpError() {
		SqlException e = assertThrows(SqlException.class,
			() -> conn.executeRequest(get(503), OperationType.SELECT, null, "t"));
		assertEquals("HTTP Error [status=503][reason=Service Unavailable][message=busy]", e.getMessage());
		// the 403 route holds for API calls refused with FORBIDDEN only
		assertThrows(SqlException.class, () -> conn.executeRequest(get(403), OperationType.SELECT, null, "t"));
		assertThrows(SqlException.class, () -> conn.executeRequest(get(403), OperationType.API, null, "t"));
	}

	@Test
	void retryAndReauthenticateRoutesSendTheRequestOnceMore() {
		HttpGet busy = new HttpGet("http://localhost:" + server.getAddress().getPort() + "/once/503");
		assertEquals(200, zrest.executeRequest(busy, OperationType.SELECT, null, "t").getStatusCode());
		HttpGet expired = new HttpGet("http://localhost:" + server.getAddress().getPort() + "/once/401");
		assertEquals(200, zrest.executeRequest(expired, OperationType.SELECT, null, "t").getStatusCode());
		// RETRY_ONCE: a second 503 in the same call fails
		assertThrows(SqlException.class, () -> zrest.executeRequest(get(503), OperationType.SELECT, null, "t"));
	}

	@Test
	void unknownContentTypeIsRecordedAsError() {
		HttpGet png = new HttpGet("http://localhost:" + server.getAddress().getPort() + "/png/200?abc");
		ApiResponse response = zrest.executeRequest(png, OperationType.SELECT, null, "t");
		assertEquals(200, response.getStatusCode());
		assertEquals(9939, response.getError().getErrorCode());
	}
}
