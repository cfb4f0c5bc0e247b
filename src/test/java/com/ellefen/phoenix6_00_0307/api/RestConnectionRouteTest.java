package com.ellefen.phoenix6_00_0307.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
 * The Salesforce driver's route table (sforce.properties) applied by RestConnection to real HTTP
 * answers: the status named in the request path is the status answered.
 */
class RestConnectionRouteTest {

	private static HttpServer server;
	private static RestConnection conn;

	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			String query = ex.getRequestURI().getQuery();
			byte[] body = (query == null ? "busy" : query).getBytes();
			ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().substring(1)), body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		AbstractApiDriver adapter = MetaDatabase.lookupAdapter("SForce");
		conn = adapter.openConnection(new ExecutionContext("SForce"), adapter.getConnectionProps(""),
			adapter.getProperties(""), new MetaDatabase("SForce", "SForce", "routes"));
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
}
