package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BatchEmulated transaction mode through DriverManager: with auto-commit off, writes reach the
 * stand-in when the connection commits, and a rollback drops them.
 */
class TransactionModeTest {

	@TempDir
	static Path maps;

	private static int count(Statement s) throws SQLException {
		try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM Account WHERE Name = 'Emulated Tx Co'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void batchEmulatedWritesAtCommit() throws Exception {
		StandInServer.get();
		try (Connection c = DriverManager.getConnection("jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken="
				+ StandInServer.SECURITY_TOKEN + ";DatabaseName=" + maps.resolve("tx") + ";User=" + StandInServer.USER
				+ ";Password=" + StandInServer.PASSWORD + ";TransactionMode=BatchEmulated");
				Statement s = c.createStatement()) {
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO Account (Name) VALUES ('Emulated Tx Co')");
			assertEquals(0, count(s));
			c.commit();
			assertEquals(1, count(s));

			s.executeUpdate("DELETE FROM Account WHERE Name = 'Emulated Tx Co'");
			c.rollback();
			assertEquals(1, count(s));
			s.executeUpdate("DELETE FROM Account WHERE Name = 'Emulated Tx Co'");
			c.commit();
			assertEquals(0, count(s));
		}
	}
}
