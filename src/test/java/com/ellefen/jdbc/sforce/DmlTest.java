package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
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
 * with the service's fault, naming its row; the transaction modes and ReadOnly decide when and
 * whether changes are sent.
 */
class DmlTest {

	@TempDir
	static Path maps;

	private static Connection connect() throws Exception {
		return connect("");
	}

	/**
	 * A connection with more properties, each as ";Name=Value".
	 */
	private static Connection connect(String properties) throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("dml") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD + properties);
	}

	private static int countOf(Connection c, String namePattern) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM Account WHERE Name LIKE ?")) {
			ps.setString(1, namePattern);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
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
			assertEquals(1, s.executeUpdate("UPDATE Account SET Phone = NULL WHERE Name = 'Dml Test Co'"));
			assertNull(phoneOf(c, "Dml Test Co"));

			try (PreparedStatement insert = c.prepareStatement("INSERT INTO Account (Name) VALUES (?)")) {
				insert.setString(1, "Dml Test Co 2");
				insert.addBatch();
				insert.setString(1, "Dml Test Co 3");
				insert.addBatch();
				assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());
			}
			// upsert matches rows on the external id listed: one updated, one inserted
			assertEquals(2, s.executeUpdate("UPSERT INTO Account (External_Id__c, Name, Phone) VALUES"
				+ " ('DML-TEST-6', 'Dml Test Co 6', '555-0104'), ('DML-TEST-7', 'Dml Test Co 7', '555-0105')"));
			assertEquals(2, s.executeUpdate("UPSERT INTO Account (External_Id__c, Name, Phone) VALUES"
				+ " ('DML-TEST-6', 'Dml Test Co 6', '555-0106'), ('DML-TEST-8', 'Dml Test Co 8', '555-0107')"));
			assertEquals("555-0106", phoneOf(c, "Dml Test Co 6"));
			assertEquals(6, s.executeUpdate("DELETE FROM Account WHERE Name LIKE 'Dml Test Co%'"));
			try (ResultSet rs = s.executeQuery("SELECT Id FROM Account WHERE Name LIKE 'Dml Test Co%'")) {
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void refusedRowFailsWithTheFault() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Account (Phone) VALUES ('555-0101')"));
			assertTrue(e.getMessage().contains("Required fields are missing: [Name]"), e.getMessage());

			// a row of several: the others are stored, the chained error names the refused one
			e = assertThrows(SQLException.class, () -> s.executeUpdate(
				"INSERT INTO Account (Name, Phone) VALUES ('Dml Refused 1', '1'), (NULL, '2'), ('Dml Refused 3', '3')"));
			assertEquals("The statement failed for 1 of 3 rows.", e.getMessage());
			assertEquals("Row 2: Required fields are missing: [Name]", e.getNextException().getMessage());
			assertEquals(2, countOf(c, "Dml Refused%"));

			// a PreparedStatement batch stops at the refused set: the counts name the sets done
			try (PreparedStatement insert = c.prepareStatement("INSERT INTO Account (Name) VALUES (?)")) {
				insert.setString(1, "Dml Refused 4");
				insert.addBatch();
				insert.setString(1, null);
				insert.addBatch();
				BatchUpdateException b = assertThrows(BatchUpdateException.class, insert::executeBatch);
				assertArrayEquals(new int[] { 1 }, b.getUpdateCounts());
				assertTrue(b.getMessage().contains("Required fields are missing: [Name]"), b.getMessage());
			}

			// upsert needs an external id among its columns
			e = assertThrows(SQLException.class, () -> s.executeUpdate("UPSERT INTO Account (Name) VALUES ('Dml Refused 5')"));
			assertEquals(-1338, e.getErrorCode());

			// a value longer than the column is refused before it is sent
			e = assertThrows(SQLException.class, () -> s.executeUpdate(
				"UPDATE Account SET BillingCity = '" + "x".repeat(41) + "' WHERE Name = 'Dml Refused 1'"));
			assertEquals("22001", e.getSQLState());
			s.executeUpdate("DELETE FROM Account WHERE Name LIKE 'Dml Refused%'");
		}
	}

	/**
	 * Past BulkLoadThreshold rows a statement goes through the Bulk API: the update count is the
	 * row count, and a refused row is named as through SOAP calls.
	 */
	@Test
	void bulkApiPastTheThreshold() throws Exception {
		try (Connection c = connect(";BulkLoadThreshold=2"); Statement s = c.createStatement()) {
			assertEquals(3, s.executeUpdate("INSERT INTO Account (Name) VALUES ('Dml Bulk 1'), ('Dml Bulk 2'), ('Dml Bulk 3')"));
			assertEquals(3, countOf(c, "Dml Bulk%"));
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate(
				"INSERT INTO Account (Name, Phone) VALUES ('Dml Bulk 4', '4'), (NULL, '5'), ('Dml Bulk 6', '6')"));
			assertTrue(e.getNextException().getMessage().startsWith("Row 2: "), e.getNextException().getMessage());
			assertEquals(3, s.executeUpdate("UPSERT INTO Account (External_Id__c, Name) VALUES ('DML-BULK-1', 'Dml Bulk 1'),"
				+ " ('DML-BULK-7', 'Dml Bulk 7'), ('DML-BULK-8', 'Dml Bulk 8')"));
			assertEquals(3, s.executeUpdate("UPSERT INTO Account (External_Id__c, Name) VALUES ('DML-BULK-1', 'Dml Bulk 1b'),"
				+ " ('DML-BULK-7', 'Dml Bulk 7b'), ('DML-BULK-9', 'Dml Bulk 9')"));
			assertEquals(2, countOf(c, "Dml Bulk _b"));
			assertEquals(9, s.executeUpdate("UPDATE Account SET Phone = '555-0102' WHERE Name LIKE 'Dml Bulk%'"));
			assertEquals("555-0102", phoneOf(c, "Dml Bulk 6"));
			assertEquals(9, s.executeUpdate("DELETE FROM Account WHERE Name LIKE 'Dml Bulk%'"));
			assertEquals(0, countOf(c, "Dml Bulk%"));
		}
	}

	/**
	 * NoTransactions (the default) refuses a transaction; Ignore sends each change at once and
	 * cannot roll back; BatchEmulated keeps the changes for the commit and drops them at rollback.
	 */
	@Test
	void transactionModes() throws Exception {
		try (Connection c = connect()) {
			SQLException e = assertThrows(SQLException.class, () -> c.setAutoCommit(false));
			assertEquals("HYC00", e.getSQLState());
		}
		try (Connection c = connect(";TransactionMode=Ignore"); Statement s = c.createStatement()) {
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO Account (Name) VALUES ('Dml Ignore')");
			assertEquals(1, countOf(c, "Dml Ignore"));
			SQLException e = assertThrows(SQLException.class, c::rollback);
			assertEquals("25000", e.getSQLState());
			c.setAutoCommit(true);
			assertEquals(1, s.executeUpdate("DELETE FROM Account WHERE Name = 'Dml Ignore'"));
		}
		try (Connection c = connect(";TransactionMode=BatchEmulated"); Statement s = c.createStatement()) {
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO Account (Name) VALUES ('Dml Emulated 1')");
			assertEquals(0, countOf(c, "Dml Emulated%"));
			c.rollback();
			s.executeUpdate("INSERT INTO Account (Name) VALUES ('Dml Emulated 2')");
			s.executeUpdate("INSERT INTO Account (Phone) VALUES ('555-0103')");
			SQLException e = assertThrows(SQLException.class, c::commit);
			assertEquals("Required fields are missing: [Name]", e.getNextException().getMessage());
			assertEquals(1, countOf(c, "Dml Emulated%"));
			assertEquals(1, countOf(c, "Dml Emulated 2"));
			c.setAutoCommit(true);
			assertEquals(1, s.executeUpdate("DELETE FROM Account WHERE Name LIKE 'Dml Emulated%'"));
		}
	}

	@Test
	void readOnlyRefusesWrites() throws Exception {
		try (Connection c = connect(";ReadOnly=true"); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Account (Name) VALUES ('Dml Read Only')"));
			assertEquals("25006", e.getSQLState());
			assertEquals(0, countOf(c, "Dml Read Only"));
		}
	}
}
