package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * INSERT, UPDATE and DELETE through the driver change the stand-in's records; a refused row fails
 * with the service's fault.
 */
class DmlTest {

	@TempDir
	static Path maps;

	private static Connection connect() throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("dml") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD);
	}

	private static String phoneOf(Connection c, String name) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT Phone FROM Account WHERE Name = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@Test
	void insertUpdateDelete() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO Account (Name, Phone) VALUES (?, ?)")) {
				insert.setString(1, "Dml Test Co");
				insert.setString(2, "555-0100");
				assertEquals(1, insert.executeUpdate());
			}
			assertEquals("555-0100", phoneOf(c, "Dml Test Co"));

			assertEquals(1, s.executeUpdate("UPDATE Account SET Phone = '555-0199' WHERE Name = 'Dml Test Co'"));
			assertEquals("555-0199", phoneOf(c, "Dml Test Co"));

			assertEquals(1, s.executeUpdate("DELETE FROM Account WHERE Name = 'Dml Test Co'"));
			try (ResultSet rs = s.executeQuery("SELECT Id FROM Account WHERE Name = 'Dml Test Co'")) {
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void refusedRowFailsWithTheFault() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Account (Phone) VALUES ('555-0101')"));
			assertTrue(e.getMessage().contains("Required fields are missing: [Name]"), e.getMessage());
		}
	}
}
