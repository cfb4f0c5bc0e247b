package com.ellefen.jdbc.zrest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A driver on the REST driver framework (ZrestDriver, as examples/zephyr builds one) over the
 * stand-in's sObject rows: SELECT pages through the rows, a WHERE on the key fills a path
 * template, INSERT, UPDATE and DELETE go to the service's verbs, and JSON, XML and CSV answers
 * give the same rows.
 */
class RestDriverFrameworkTest {

	@TempDir
	static Path maps;

	private static Connection connect() throws Exception {
		StandInServer.get();
		Class.forName(ZrestDriver.class.getName());
		return DriverManager.getConnection("jdbc:ellefen:zrest://localhost;DatabaseName=" + maps.resolve("zrest"),
			StandInServer.USER, StandInServer.PASSWORD + StandInServer.SECURITY_TOKEN);
	}

	private static List<String> rows(Statement s, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	void selectInsertUpdateDeleteThroughTheService() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			List<String> all = rows(s, "SELECT ID, NAME FROM ACCOUNT");
			assertTrue(all.size() >= 4);
			assertEquals(all.size(), new HashSet<>(all).size());
			String acme = all.stream().filter(r -> r.endsWith("|Acme Corporation")).findFirst().get();
			String acmeId = acme.substring(0, acme.indexOf('|'));
			assertEquals(List.of(acme), rows(s, "SELECT ID, NAME FROM ACCOUNT WHERE ID = '" + acmeId + "'"));
			// the service answers 404 for an id it does not hold: the route gives no rows
			assertEquals(List.of(), rows(s, "SELECT ID FROM ACCOUNT WHERE ID = '001Dq0000000999IAA'"));

			assertEquals(1, s.executeUpdate("INSERT INTO ACCOUNT (NAME, INDUSTRY, EMPLOYEES) VALUES ('Zrest Test Co', 'Energy', 12)"));
			assertEquals(1, s.executeUpdate("UPDATE ACCOUNT SET EMPLOYEES = 13 WHERE NAME = 'Zrest Test Co'"));
			assertEquals(1, s.executeUpdate("UPDATE ACCOUNT SET SLA = TIMESTAMP '2030-01-02 00:00:00' WHERE NAME = 'Zrest Test Co'"));
			assertEquals(List.of("Zrest Test Co|Energy|13|2030-01-02 00:00:00.0"),
				rows(s, "SELECT NAME, INDUSTRY, EMPLOYEES, SLA FROM ACCOUNT WHERE NAME = 'Zrest Test Co'"));
			assertEquals(1, s.executeUpdate("DELETE FROM ACCOUNT WHERE NAME = 'Zrest Test Co'"));
			assertEquals(List.of(), rows(s, "SELECT ID FROM ACCOUNT WHERE NAME = 'Zrest Test Co'"));

			SQLException refused = assertThrows(SQLException.class,
				() -> s.executeUpdate("INSERT INTO ACCOUNT (INDUSTRY) VALUES ('Energy')"));
			assertTrue(refused.getMessage().contains("REQUIRED_FIELD_MISSING"), refused.getMessage());
		}
	}

	/**
	 * The key compared with a value picks the template it fills; other queries take the last path
	 * (their WHERE evaluated over its rows), and a table whose only path needs the key refuses them.
	 */
	@Test
	void pathTemplateChoice() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			String contact = rows(s, "SELECT ID FROM CONTACTBYID WHERE ID = '003Dq0000000001IAA'").get(0);
			assertEquals("003Dq0000000001IAA", contact);
			assertEquals(List.of("Initech"), rows(s, "SELECT NAME FROM ACCOUNT WHERE NAME = 'Initech'"));
			// no path of ACCOUNTXML takes the key: its rows are filtered after reading
			assertEquals(List.of("Globex Inc"), rows(s, "SELECT NAME FROM ACCOUNTXML WHERE ID = '001Dq0000000002IAA'"));
			assertThrows(SQLException.class, () -> rows(s, "SELECT ID FROM CONTACTBYID"));
		}
	}

	/**
	 * A column of listed values reads each row's value back as listed, a value listed twice too.
	 */
	@Test
	void listedValues() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			assertEquals(List.of("001Dq0000000001IAA|MANUFACTURING", "001Dq0000000004IAA|HEALTHCARE"),
				rows(s, "SELECT ID, INDUSTRY FROM ACCOUNTENUM WHERE ID IN ('001Dq0000000001IAA', '001Dq0000000004IAA')"));
		}
	}

	/**
	 * Pages of 2 (JSON) and 3 (XML, CSV) rows give every row once; a LIMIT ends within a page.
	 */
	@Test
	void pagingAndResponseFormats() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			List<String> json = rows(s, "SELECT ID, NAME, EMPLOYEES FROM ACCOUNT");
			assertEquals(json, rows(s, "SELECT ID, NAME, EMPLOYEES FROM ACCOUNTXML"));
			assertEquals(json, rows(s, "SELECT ID, NAME, EMPLOYEES FROM ACCOUNTCSV"));
			assertEquals(json.subList(0, 3), rows(s, "SELECT ID, NAME, EMPLOYEES FROM ACCOUNT LIMIT 3"));
		}
	}
}
