package com.ellefen.phoenix6_00_0307.sql.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.broker6_00_0307.client.BrokerClientPlugin;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.testsupport.StandInServer;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine as a server: connections in server and broker mode run their statements in it, its
 * errors reach the client, and a session's requests are checked against its state.
 */
class ServerModeTest {

	@TempDir
	static Path maps;

	private static Server server;

	@BeforeAll
	static void startServer() throws Exception {
		StandInServer.get();
		server = new Server();
		server.setPort(0);
		server.start();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	private static Connection connect(String mode, String more) throws Exception {
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("server") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD + ";SQLEngineMode=" + mode + more);
	}

	@Test
	void queryRunsInTheServer() throws Exception {
		try (Connection c = connect("Server", ";ServerHostName=localhost;ServerPortNumber=" + server.getPort());
				PreparedStatement ps = c.prepareStatement("SELECT Name, CreatedDate FROM Account WHERE Name IN (?, ?, ?) ORDER BY Name")) {
			ps.setString(1, "Initech");
			ps.setString(2, "Acme Corporation");
			ps.setString(3, "Globex Inc");
			ps.setFetchSize(2);
			try (ResultSet rs = ps.executeQuery()) {
				for (String name : new String[] { "Acme Corporation", "Globex Inc", "Initech" }) {
					assertTrue(rs.next());
					assertEquals(name, rs.getString(1));
					assertNotNull(rs.getTimestamp(2));
				}
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void brokerModeReachesTheServerTheBrokerNames() throws Exception {
		System.setProperty(BrokerClientPlugin.ADDRESS_PROPERTY, "localhost:" + server.getPort());
		try (Connection c = connect("Broker", ""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT Name FROM Account WHERE Name = 'Initech'")) {
			assertTrue(rs.next());
			assertEquals("Initech", rs.getString(1));
		}
		finally {
			System.clearProperty(BrokerClientPlugin.ADDRESS_PROPERTY);
		}
	}

	@Test
	void errorsOfTheServerReachTheClient() throws Exception {
		try (Connection c = connect("Server", ";ServerPortNumber=" + server.getPort()); Statement s = c.createStatement()) {
			SQLException missing = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM NoSuchTable"));
			assertEquals("42S02", missing.getSQLState());
			assertTrue(missing.getMessage().contains("NOSUCHTABLE"), missing.getMessage());
			try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM Account WHERE Name = 'Initech'")) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
		}
	}

	@Test
	void sessionRequestsAreCheckedAgainstItsState() throws Exception {
		GregorianCalendar calendar = new GregorianCalendar();
		CalendarRowWriter writer = new CalendarRowWriter(4096, calendar);
		CalendarRowReader reader = new CalendarRowReader(writer, calendar);
		try (Socket socket = SocketProvider.getInstance(false).connect("localhost", server.getPort())) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			ResultMessage query = ResultMessage.newRequest();
			query.setCommand(ResultMessage.EXECUTE_DIRECT);
			query.putString("SELECT Name FROM Account");
			query.write(null, socket.getOutputStream(), writer);
			ResultMessage noSession = ResultMessage.read(query, in, reader);
			assertEquals(ResultMessage.ERROR, noSession.getType());
			assertEquals("08003", noSession.getError().getStateCode());

			ResultMessage connect = ResultMessage.createAllocation("user=" + StandInServer.USER + ";password="
				+ StandInServer.PASSWORD + ";securitytoken=" + StandInServer.SECURITY_TOKEN + ";loginhost=localhost;",
				"cloudadapter=SForce;cloudschema=SFORCE;", maps.resolve("raw").toString(), 0, 0, 1, 0);
			connect.write(null, socket.getOutputStream(), writer);
			assertEquals(ResultMessage.CONNECT_ACK, ResultMessage.read(connect, in, reader).getType());
			connect.write(null, socket.getOutputStream(), writer);
			ResultMessage second = ResultMessage.read(connect, in, reader);
			assertEquals(ResultMessage.ERROR, second.getType());
			assertTrue(second.getError().getErrorText().contains("CONNECT"), second.getError().getErrorText());

			ResultMessage dispose = ResultMessage.newRequest();
			dispose.setCommand(ResultMessage.DISPOSE_STATE);
			dispose.write(null, socket.getOutputStream(), writer);
			assertEquals(ResultMessage.OK, ResultMessage.read(dispose, in, reader).getType());
			assertEquals(-1, in.read());
		}
	}
}
