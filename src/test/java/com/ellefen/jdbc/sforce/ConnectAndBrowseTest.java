package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connect through DriverManager to the stand-in, browse the tables the schema map names and query one.
 */
class ConnectAndBrowseTest {

	@TempDir
	static Path maps;

	@BeforeAll
	static void start() throws Exception {
		StandInServer.get();
	}

	private static String url(String map, String user, String password) {
		return "jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken=" + StandInServer.SECURITY_TOKEN
			+ ";DatabaseName=" + maps.resolve(map) + ";User=" + user + ";Password=" + password;
	}

	private static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (rs) {
			while (rs.next())
				values.add(rs.getString(name));
		}
		return values;
	}

	@Test
	void connectBrowseAndQuery() throws Exception {
		try (Connection c = DriverManager.getConnection(url("browse", StandInServer.USER, StandInServer.PASSWORD))) {
			DatabaseMetaData md = c.getMetaData();
			assertTrue(column(md.getTables(null, "SFORCE", "%", new String[] { "TABLE" }), "TABLE_NAME").contains("ACCOUNT"));
			assertTrue(column(md.getColumns(null, "SFORCE", "ACCOUNT", "%"), "COLUMN_NAME").contains("NAME"));
			// nullability from describe's nillable: Name is required, Phone is not
			assertEquals(List.of("0"), column(md.getColumns(null, "SFORCE", "ACCOUNT", "NAME"), "NULLABLE"));
			assertEquals(List.of("1"), column(md.getColumns(null, "SFORCE", "ACCOUNT", "PHONE"), "NULLABLE"));
			assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "SFORCE", "ACCOUNT"), "COLUMN_NAME"));
			assertTrue(column(md.getImportedKeys(null, "SFORCE", "CONTACT"), "PKTABLE_NAME").contains("ACCOUNT"));

			try (Statement s = c.createStatement()) {
				List<String> names = column(s.executeQuery("SELECT Id, Name FROM Account WHERE Name LIKE 'A%' ORDER BY Name"), "NAME");
				assertEquals(List.of("Acme Corporation"), names);
			}
		}
	}

	/** Each column of the schema as getColumns describes it: name, type, size, digits, nullability. */
	private static List<String> columns(Connection c) throws SQLException {
		List<String> columns = new ArrayList<String>();
		try (ResultSet rs = c.getMetaData().getColumns(null, "SFORCE", "%", "%")) {
			while (rs.next())
				columns.add(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME") + " " + rs.getString("TYPE_NAME")
					+ "(" + rs.getInt("COLUMN_SIZE") + "," + rs.getInt("DECIMAL_DIGITS") + ") " + rs.getInt("NULLABLE"));
		}
		return columns;
	}

	/** The second URL holds more options: the map's user hash must not depend on them. */
	@Test
	void secondConnectionReusesTheSchemaMapAndReadsTheSameColumns() throws Exception {
		List<String> built;
		try (Connection c = DriverManager.getConnection(url("reuse", StandInServer.USER, StandInServer.PASSWORD))) {
			built = columns(c);
		}
		File config = maps.resolve("reuse.config").toFile();
		long written = config.lastModified();
		assertTrue(config.setLastModified(written - 60000));
		String more = url("reuse", StandInServer.USER, StandInServer.PASSWORD) + ";BulkFetchThreshold=2;WSFetchSize=2";
		try (Connection c = DriverManager.getConnection(more)) {
			assertEquals(built, columns(c));
		}
		assertEquals(written - 60000, config.lastModified());
	}

	@Test
	void proxyUserWithoutPasswordConnects() throws Exception {
		try (Connection c = DriverManager.getConnection(url("proxy", StandInServer.USER, StandInServer.PASSWORD) + ";ProxyUser=someone");
				Statement s = c.createStatement()) {
			assertEquals(List.of("Acme Corporation"),
				column(s.executeQuery("SELECT Name FROM Account WHERE Name LIKE 'A%'"), "NAME"));
		}
	}

	@Test
	void damagedSchemaMapFailsTheNextConnection() throws Exception {
		DriverManager.getConnection(url("damaged", StandInServer.USER, StandInServer.PASSWORD)).close();
		Path config = maps.resolve("damaged.config");
		String text = Files.readString(config);
		Files.writeString(config, text.substring(0, text.length() / 2));
		assertThrows(SQLException.class,
			() -> DriverManager.getConnection(url("damaged", StandInServer.USER, StandInServer.PASSWORD)).close());
	}

	@Test
	void oauthRefreshTokenLogsIn() throws Exception {
		String url = "jdbc:ellefen:sforce://localhost;LoginHost=localhost;DatabaseName=" + maps.resolve("oauth")
			+ ";AuthenticationMethod=OAuth2.0;RefreshToken=5Aep861StandInRefreshTokenForAdmin"
			+ ";ClientID=standin-client-id;ClientSecret=standin-client-secret";
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			assertEquals(List.of("Acme Corporation"),
				column(s.executeQuery("SELECT Name FROM Account WHERE Name LIKE 'A%'"), "NAME"));
		}
	}

	@Test
	void wrongPasswordFailsWithTheLoginFault() {
		SQLException wrong = assertThrows(SQLException.class,
			() -> DriverManager.getConnection(url("wrong", StandInServer.USER, "wrong-password")));
		assertTrue(wrong.getMessage().contains("INVALID_LOGIN"), wrong.getMessage());
	}
}
