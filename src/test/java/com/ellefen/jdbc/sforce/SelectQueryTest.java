package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SELECT through the driver against the stand-in: a PreparedStatement over a table and the
 * columns of its parent through the relationship, read by Id, a result larger than one batch read
 * across queryMore and through a bulk job, and the errors of unknown names and bad syntax.
 */
class SelectQueryTest {

	@TempDir
	static Path maps;

	private static String accountId;

	private static Connection connect(String properties) throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("select") + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD + properties);
	}

	/** An account with a contact, and 450 accounts named "Select Page nnn". */
	@BeforeAll
	static void records() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			try (PreparedStatement ps = c.prepareStatement(
					"INSERT INTO Account (Name, Industry, AnnualRevenue, NumberOfEmployees) VALUES (?, ?, ?, ?)")) {
				ps.setString(1, "Select Test Co");
				ps.setString(2, "Energy");
				ps.setBigDecimal(3, new BigDecimal("1234567"));
				ps.setInt(4, 42);
				ps.executeUpdate();
			}
			try (ResultSet rs = s.executeQuery("SELECT Id FROM Account WHERE Name = 'Select Test Co'")) {
				rs.next();
				accountId = rs.getString(1);
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO Contact (LastName, AccountId, Birthdate, DoNotCall)"
					+ " VALUES ('SelectTest', ?, DATE '1970-05-06', TRUE), ('SelectTestAlone', NULL, NULL, FALSE)")) {
				ps.setString(1, accountId);
				ps.executeUpdate();
			}
			StringBuilder pages = new StringBuilder("INSERT INTO Account (Name) VALUES ");
			for (int i = 0; i < 450; i++)
				pages.append(i == 0 ? "" : ", ").append(String.format("('Select Page %03d')", i));
			assertEquals(450, s.executeUpdate(pages.toString()));
		}
	}

	@Test
	void selectWithParametersAndParentColumns() throws Exception {
		try (Connection c = connect("");
				PreparedStatement ps = c.prepareStatement("SELECT c.LastName, c.Account.Name, c.Account.AnnualRevenue,"
					+ " c.Account.NumberOfEmployees, c.Birthdate, c.DoNotCall, c.CreatedDate FROM Contact c"
					+ " WHERE c.LastName LIKE ? AND (c.Account.Industry IN (?, ?) OR c.Account.Industry IS NULL) ORDER BY 1")) {
			ps.setString(1, "SelectTest%");
			ps.setString(2, "Energy");
			ps.setString(3, "Media");
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				String[] names = { "LASTNAME", "NAME", "ANNUALREVENUE", "NUMBEROFEMPLOYEES", "BIRTHDATE", "DONOTCALL",
					"CREATEDDATE" };
				int[] types = { Types.VARCHAR, Types.VARCHAR, Types.DECIMAL, Types.INTEGER, Types.DATE, Types.BOOLEAN,
					Types.TIMESTAMP };
				assertEquals(names.length, md.getColumnCount());
				for (int i = 0; i < names.length; i++) {
					assertEquals(names[i], md.getColumnName(i + 1));
					assertEquals(types[i], md.getColumnType(i + 1), names[i]);
				}
				assertTrue(rs.next());
				assertEquals("SelectTest", rs.getString(1));
				assertEquals("Select Test Co", rs.getString(2));
				assertEquals(new BigDecimal("1234567"), rs.getBigDecimal(3));
				assertEquals(42, rs.getInt(4));
				assertEquals(java.sql.Date.valueOf("1970-05-06"), rs.getDate(5));
				assertTrue(rs.getBoolean(6));
				assertTrue(rs.getTimestamp(7) != null);
				assertTrue(rs.next());
				assertEquals("SelectTestAlone", rs.getString(1));
				assertNull(rs.getString(2));
				assertNull(rs.getBigDecimal(3));
				assertEquals(0, rs.getInt(4));
				assertTrue(rs.wasNull());
				assertFalse(rs.getBoolean(6));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void readByIdAndByInList() throws Exception {
		try (Connection c = connect("");
				PreparedStatement byId = c.prepareStatement("SELECT Name FROM Account WHERE Id = ?");
				PreparedStatement inList = c.prepareStatement("SELECT Name FROM Account WHERE Id IN (?, ?)")) {
			byId.setString(1, accountId);
			try (ResultSet rs = byId.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("Select Test Co", rs.getString(1));
				assertFalse(rs.next());
			}
			// a list of keys is read by retrieve; an Id no record has gives no row
			inList.setString(1, accountId);
			inList.setString(2, "001Dq0000000999IAA");
			try (ResultSet rs = inList.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("Select Test Co", rs.getString(1));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void parameterInTheSelectListKeepsItsValue() throws Exception {
		try (Connection c = connect("");
				PreparedStatement ps = c.prepareStatement("SELECT Name, ? FROM Account WHERE Name = 'Select Test Co'")) {
			ps.setBigDecimal(1, new BigDecimal("1E+3"));
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.getMetaData().getPrecision(2) >= 4);
				assertTrue(rs.next());
				assertEquals(0, new BigDecimal("1000").compareTo(rs.getBigDecimal(2)));
			}
			Time time = new Time(Time.valueOf("09:30:15").getTime() + 250);
			ps.setTime(1, time);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(time, rs.getTime(2));
			}
		}
	}

	@Test
	void resultLargerThanABatchIsReadToTheEnd() throws Exception {
		// pages of 200 rows through queryMore, then one bulk job for more rows than the threshold
		for (String properties : new String[] { ";WSFetchSize=200", ";BulkFetchThreshold=100" }) {
			try (Connection c = connect(properties);
					PreparedStatement ps = c.prepareStatement("SELECT Name FROM Account WHERE Name LIKE ?")) {
				ps.setString(1, "Select Page%");
				Set<String> names = new HashSet<>();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						names.add(rs.getString(1));
				}
				assertEquals(450, names.size(), properties);
				assertTrue(names.contains("Select Page 000") && names.contains("Select Page 449"), properties);
			}
		}
		// the sort and the limit go down with the query
		try (Connection c = connect(""); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT Name FROM Account WHERE Name LIKE 'Select Page%' ORDER BY Name DESC"
					+ " LIMIT 2 OFFSET 1")) {
			assertTrue(rs.next());
			assertEquals("Select Page 448", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("Select Page 447", rs.getString(1));
			assertFalse(rs.next());
		}
	}

	/** Three calls read the pages: the count that picks SOAP over bulk, the query, one queryMore. */
	@Test
	void statementCallLimitFailsOrReturnsTheRowsReadSoFar() throws Exception {
		String query = "SELECT Name FROM Account WHERE Name LIKE 'Select Page%'";
		try (Connection c = connect(";WSFetchSize=200;StmtCallLimit=2"); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> {
				try (ResultSet rs = s.executeQuery(query)) {
					while (rs.next());
				}
			});
			assertEquals(9088, e.getErrorCode());
		}
		try (Connection c = connect(";WSFetchSize=200;StmtCallLimit=2;StmtCallLimitBehavior=ReturnResults");
				Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			int rows = 0;
			while (rs.next())
				rows++;
			assertEquals(200, rows);
			assertEquals(9088, s.getWarnings().getErrorCode());
		}
	}

	@Test
	void unknownNamesAndBadSyntaxFail() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nope FROM Account"));
			assertEquals("42S22", e.getSQLState());
			assertTrue(e.getMessage().contains("NOPE"), e.getMessage());
			e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT c.Nope.Name FROM Contact c"));
			assertEquals("42S22", e.getSQLState());
			e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name FROM Nope"));
			assertEquals("42S02", e.getSQLState());
			assertTrue(e.getMessage().contains("NOPE"), e.getMessage());
			e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name FROM Account WHERE"));
			assertEquals("42000", e.getSQLState());
		}
	}
}
