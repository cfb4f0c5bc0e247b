package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reports as procedures and, with EnableTestProcs, the driver's test procedures, listed and called
 * through JDBC against the stand-in.
 */
class ReportsAndProceduresTest {

	@TempDir
	static Path maps;

	private static Connection connect(String map, String more) throws Exception {
		StandInServer.get();
		return DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
			+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve(map) + ";User=" + StandInServer.USER
			+ ";Password=" + StandInServer.PASSWORD + more);
	}

	private static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (rs) {
			while (rs.next())
				values.add(rs.getString(name));
		}
		return values;
	}

	private static String idOf(Statement s, String sql) throws SQLException {
		try (ResultSet rs = s.executeQuery(sql)) {
			assertTrue(rs.next(), sql);
			return rs.getString(1);
		}
	}

	@Test
	void reportsAndTestProcedures() throws Exception {
		try (Connection c = connect("procs", ";EnableTestProcs=true"); Statement s = c.createStatement()) {
			List<String> procedures = column(c.getMetaData().getProcedures(null, "SFORCE", "%"), "PROCEDURE_NAME");
			assertTrue(procedures.containsAll(List.of("SERVICE_REPORTS_CONTACT_LIST", "SALES_REPORTS_ACCOUNTS_BY_INDUSTRY",
				"UNFILED_PUBLIC_REPORTS_OPEN_OPPORTUNITIES", "GETDELETED", "CONVERTLEAD", "GETTABLEANSIDDL")), procedures.toString());
			assertFalse(procedures.contains("PIPELINE_BLOCKS"), "a joined report is left out");
			assertEquals(List.of("INDUSTRY_OPERATOR", "INDUSTRY"),
				column(c.getMetaData().getProcedureColumns(null, "SFORCE", "SALES_REPORTS_ACCOUNTS_BY_INDUSTRY", "%"), "COLUMN_NAME"));

			s.executeUpdate("INSERT INTO Account (Name, Industry) VALUES ('Procs Energy Co', 'Energy')");
			s.executeUpdate("INSERT INTO Contact (FirstName, LastName) VALUES ('Procs', 'Reportee')");
			// without parameters: the CSV export
			try (CallableStatement call = c.prepareCall("{call SERVICE_REPORTS_CONTACT_LIST()}")) {
				assertTrue(column(call.executeQuery(), "Last Name").contains("Reportee"));
			}
			// with parameters: the form's operator (by label or code) and value
			try (CallableStatement call = c.prepareCall("{call SALES_REPORTS_ACCOUNTS_BY_INDUSTRY(?, ?)}")) {
				call.setString(1, "equals");
				call.setString(2, "Energy");
				List<String> names = new ArrayList<String>();
				try (ResultSet rs = call.executeQuery()) {
					// typed from the report's describe call, as the field is in the table
					assertEquals(List.of(Types.DECIMAL, 18, 0), List.of(rs.getMetaData().getColumnType(4),
						rs.getMetaData().getPrecision(4), rs.getMetaData().getScale(4)));
					while (rs.next()) {
						assertEquals("Energy", rs.getString("Industry"));
						names.add(rs.getString("Account Name"));
					}
				}
				assertTrue(names.contains("Procs Energy Co"), names.toString());
			}
			try (CallableStatement call = c.prepareCall("{call UNFILED_PUBLIC_REPORTS_OPEN_OPPORTUNITIES(?, ?)}")) {
				call.setString(1, "eq");
				call.setString(2, "Closed Won");
				assertEquals(List.of("Closed Won"), column(call.executeQuery(), "Stage").stream().distinct().toList());
			}

			Timestamp start = new Timestamp(System.currentTimeMillis() - 60000);
			try (CallableStatement call = c.prepareCall("{call GETUPDATEDROWS('ACCOUNT', ?, NULL)}")) {
				call.setTimestamp(1, start);
				try (ResultSet rs = call.executeQuery()) {
					// the columns keep the table's precision and scale
					int revenue = rs.findColumn("ANNUALREVENUE"), name = rs.findColumn("NAME");
					assertEquals(List.of(Types.DECIMAL, 18, 0, 255), List.of(rs.getMetaData().getColumnType(revenue),
						rs.getMetaData().getPrecision(revenue), rs.getMetaData().getScale(revenue), rs.getMetaData().getPrecision(name)));
					assertTrue(column(rs, "NAME").contains("Procs Energy Co"));
				}
			}
			String gone = idOf(s, "SELECT Id FROM Account WHERE Name = 'Procs Energy Co'");
			s.executeUpdate("DELETE FROM Account WHERE Name = 'Procs Energy Co'");
			try (CallableStatement call = c.prepareCall("{call GETDELETED('ACCOUNT', ?, NULL)}")) {
				call.setTimestamp(1, start);
				assertTrue(column(call.executeQuery(), "ROWID").contains(gone));
			}

			s.executeUpdate("INSERT INTO Lead (LastName, Company) VALUES ('Procs', 'Procs Lead Co')");
			String lead = idOf(s, "SELECT Id FROM Lead WHERE Company = 'Procs Lead Co'");
			try (ResultSet rs = s.executeQuery("CALL CONVERTLEAD(NULL, NULL, 'Closed - Converted', TRUE, '" + lead
					+ "', NULL, FALSE, NULL, FALSE)")) {
				assertTrue(rs.next());
				assertEquals("TRUE", rs.getString("SUCCESS"));
				assertEquals(rs.getString("ACCOUNTID"), idOf(s, "SELECT Id FROM Account WHERE Name = 'Procs Lead Co'"));
			}

			try (ResultSet rs = s.executeQuery("CALL GETTABLEANSIDDL('PROJECT__C')")) {
				assertTrue(rs.next());
				String ddl = rs.getString(1);
				assertTrue(ddl.startsWith("CREATE TABLE PROJECT__C (") && ddl.contains("BUDGET__C CURRENCY(16,2)"), ddl);
			}
		}
	}

	@Test
	void wrongCallsFailWithTheDriversMessage() throws Exception {
		try (Connection c = connect("wrong", ""); Statement s = c.createStatement()) {
			assertEquals("Procedure not found: GETDELETED",
				assertThrows(SQLException.class, () -> s.executeQuery("CALL GETDELETED('ACCOUNT', NULL, NULL)")).getMessage());
			assertEquals("Wrong number of arguments for procedure SALES_REPORTS_ACCOUNTS_BY_INDUSTRY.",
				assertThrows(SQLException.class, () -> s.executeQuery("CALL SALES_REPORTS_ACCOUNTS_BY_INDUSTRY()")).getMessage());
			SQLException choice = assertThrows(SQLException.class,
				() -> s.executeQuery("CALL SALES_REPORTS_ACCOUNTS_BY_INDUSTRY('within', 'Energy')"));
			assertTrue(choice.getMessage().startsWith("Invalid value: within for report parameter"), choice.getMessage());
		}
	}
}
