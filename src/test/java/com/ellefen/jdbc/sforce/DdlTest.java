package com.ellefen.jdbc.sforce;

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
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CREATE, ALTER and DROP TABLE through the driver create and remove custom objects and fields in
 * the stand-in's org through the Metadata API.
 */
class DdlTest {

	@TempDir
	static Path maps;

	private static Connection connect() throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("ddl") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD);
	}

	/** Column name to "TYPE_NAME(COLUMN_SIZE)" of a table. */
	private static Map<String, String> columns(Connection c, String table) throws SQLException {
		Map<String, String> columns = new LinkedHashMap<>();
		try (ResultSet rs = c.getMetaData().getColumns(null, null, table, null)) {
			while (rs.next()) {
				columns.put(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME") + "(" + rs.getInt("COLUMN_SIZE") + ")");
			}
		}
		return columns;
	}

	private static boolean hasTable(Connection c, String table) throws SQLException {
		try (ResultSet rs = c.getMetaData().getTables(null, null, table, null)) {
			return rs.next();
		}
	}

	@Test
	void createAlterAndDropTables() throws Exception {
		try (Connection c = connect(); Connection other = connect(); Statement s = c.createStatement()) {
			s.executeUpdate("CREATE TABLE DdlGadget (Title TEXT(80), Price NUMBER(10,2), Active CHECKBOX, Made DATE,"
				+ " Seen DATETIME, Code TEXT(20) EXT_ID)");
			s.executeUpdate("CREATE TABLE DdlPart (Gadget REFERENCE, Qty INT, Spare TEXT(18), FOREIGN KEY (Gadget) REFERENCES DdlGadget__c (Id))");
			s.executeUpdate("ALTER TABLE DdlPart__c ADD FOREIGN KEY (Spare__c) REFERENCES DdlGadget__c");
			Map<String, String> gadget = columns(c, "DDLGADGET__C");
			assertEquals("TEXT(80)", gadget.get("TITLE__C"));
			assertEquals("NUMBER", gadget.get("PRICE__C").replaceAll("\\(.*", ""));
			assertEquals("CHECKBOX(1)", gadget.get("ACTIVE__C"));
			assertEquals("DATE(10)", gadget.get("MADE__C"));
			assertEquals("DATETIME(19)", gadget.get("SEEN__C"));
			assertEquals("TEXT(20)", gadget.get("CODE__C"));
			try (ResultSet rs = c.getMetaData().getImportedKeys(null, null, "DDLPART__C")) {
				Map<String, String> keys = new LinkedHashMap<>();
				while (rs.next()) {
					keys.put(rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_NAME"));
				}
				assertEquals("DDLGADGET__C", keys.get("GADGET__C"));
				assertEquals("DDLGADGET__C", keys.get("SPARE__C"));
			}

			s.executeUpdate("INSERT INTO DdlGadget__c (Name, Title__c, Price__c, Active__c, Made__c, Code__c)"
				+ " VALUES ('ddl-g1', 'First', 12.5, true, DATE '2026-01-02', 'C1')");
			// a connection opened before the DDL serves the new table too
			try (Statement o = other.createStatement();
					ResultSet rs = o.executeQuery("SELECT Title__c, Price__c, Active__c, Made__c FROM DdlGadget__c WHERE Code__c = 'C1'")) {
				assertTrue(rs.next());
				assertEquals("First", rs.getString(1));
				assertEquals(12.5, rs.getDouble(2));
				assertTrue(rs.getBoolean(3));
				assertEquals("2026-01-02", rs.getString(4));
			}

			s.executeUpdate("ALTER TABLE DdlGadget__c ADD Color TEXT(10)");
			assertEquals("TEXT(10)", columns(c, "DDLGADGET__C").get("COLOR__C"));
			s.executeUpdate("ALTER TABLE DdlGadget__c DROP COLUMN Color__c");
			assertFalse(columns(c, "DDLGADGET__C").containsKey("COLOR__C"));

			s.executeUpdate("DROP TABLE DdlGadget__c CASCADE");
			assertFalse(hasTable(c, "DDLGADGET__C"));
			assertFalse(hasTable(c, "DDLPART__C"));
		}
	}

	@Test
	void typeMapping() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// code, definition the adapter refuses before any call
			Object[][] refused = {{9515, "A NUMERIC(10,2)"}, {5599, "A TEXT"}, {9535, "A NUMBER(5,5)"},
				{5592, "A TEXT(256)"}, {5581, "A LONGTEXTAREA(1000) EXT_ID"},
				{9515, "A TEXT(10), FOREIGN KEY (A) REFERENCES Account (Id)"}, {-1320, "A TEXT(10,2)"},
				{9541, "A TEXT(10), \"CreatedDate\" TEXT(10)"}};
			for (Object[] r : refused) {
				SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("CREATE TABLE DdlRefused (" + r[1] + ")"));
				assertEquals(r[0], e.getErrorCode(), r[1] + ": " + e.getMessage());
			}
			assertFalse(hasTable(c, "DDLREFUSED__C"));

			// VARCHAR over 255 becomes long text; a reference no FOREIGN KEY names stays an 18-character id
			s.executeUpdate("CREATE TABLE DdlMapped (Notes VARCHAR(1000), Ref REFERENCE, Amount CURRENCY(8,2))");
			Map<String, String> mapped = columns(c, "DDLMAPPED__C");
			assertEquals("LONGTEXTAREA", mapped.get("NOTES__C").replaceAll("\\(.*", ""));
			assertEquals("TEXT(18)", mapped.get("REF__C"));
			assertEquals("CURRENCY", mapped.get("AMOUNT__C").replaceAll("\\(.*", ""));
			s.executeUpdate("DROP TABLE DdlMapped__c");
		}
	}

	@Test
	void fieldFailureDeletesTheNewObject() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			// the service takes names in any case, so the second field is a duplicate of the first
			SQLException e = assertThrows(SQLException.class,
				() -> s.executeUpdate("CREATE TABLE DdlRollback (A TEXT(10), \"a\" TEXT(10))"));
			assertTrue(e.getMessage().contains("DUPLICATE_DEVELOPER_NAME"), e.getMessage());
			assertFalse(hasTable(c, "DDLROLLBACK__C"));
			// the object created first is gone, so the name is free again
			s.executeUpdate("CREATE TABLE DdlRollback (A TEXT(10))");
			assertTrue(hasTable(c, "DDLROLLBACK__C"));
			s.executeUpdate("DROP TABLE DdlRollback__c");
		}
	}
}
