package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.DDBulkLoadFactory;
import com.ellefen.testsupport.StandInServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CSV file loaded into Account through DDBulkLoad and the Bulk API: the rows the stand-in
 * accepts are there, the refused one is counted and written to the error file. The factory
 * refuses a missing or closed connection.
 */
class BulkLoadTest {

	@TempDir
	static Path dir;

	private static Connection connect() throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + dir.resolve("bulk") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD + ";BulkLoadThreshold=0;BulkLoadBatchSize=2");
	}

	@Test
	void csvFileIsLoadedAndTheRefusedRowReported() throws Exception {
		Path csv = Files.writeString(dir.resolve("accounts.csv"),
			"Bulk Load Test 1,Austin\n\"Bulk Load Test 2, Inc.\",Boston\n,Chicago\nBulk Load Test 4,Denver\n");
		Path errors = dir.resolve("errors.txt");
		try (Connection c = connect(); Statement s = c.createStatement()) {
			DDBulkLoad load = DDBulkLoadFactory.getInstance(c);
			load.setTableName("Account");
			load.setColumnNames(new String[] { "Name", "BillingCity" });
			load.setErrorFile(errors.toString());

			assertEquals(3, load.load(csv.toString()));
			assertEquals(1, load.getErrorCount());
			String errorText = Files.readString(errors);
			// the Bulk API's result text: status code, message and fields
			assertTrue(errorText.contains("Row 3: REQUIRED_FIELD_MISSING:Required fields are missing: [Name]:Name --"), errorText);

			List<String> rows = new ArrayList<>();
			try (ResultSet rs = s.executeQuery(
				"SELECT Name, BillingCity FROM Account WHERE Name LIKE 'Bulk Load Test%' ORDER BY Name")) {
				while (rs.next()) {
					rows.add(rs.getString(1) + "/" + rs.getString(2));
				}
			}
			assertEquals(List.of("Bulk Load Test 1/Austin", "Bulk Load Test 2, Inc./Boston", "Bulk Load Test 4/Denver"), rows);
		}
	}

	@Test
	void factoryRefusesAMissingOrClosedConnection() throws Exception {
		SQLException none = assertThrows(SQLException.class, () -> DDBulkLoadFactory.getInstance(null));
		assertEquals("No connection was given for the bulk load.", none.getMessage());
		Connection c = connect();
		c.close();
		SQLException closed = assertThrows(SQLException.class, () -> DDBulkLoadFactory.getInstance(c));
		assertEquals("The connection is closed.", closed.getMessage());
		assertEquals("HY000", closed.getSQLState());
	}
}
