package com.ellefen.phoenix6_00_0307.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider;
import com.ellefen.phoenix6_00_0307.sql.lib.FileArchiver;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistedProperties;
import com.ellefen.testsupport.StandInServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The schema map kept in a database (persistenceInfo): the map's files are rows of the CloudDB_File
 * table of an H2 database. Every BlobFileStore of a JVM shares the connection pool of the first one,
 * so all tests here use the same H2 database, each with its own persistence id.
 */
class SchemaMapInDatabaseTest {

	@TempDir
	static Path dir;

	static String h2;

	@BeforeAll
	static void createTable() throws Exception {
		h2 = "jdbc:h2:" + dir.resolve("store");
		try (Connection c = DriverManager.getConnection(h2); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE CloudDB_File (UserDSID INTEGER NOT NULL, Name VARCHAR(256) NOT NULL,"
				+ " Compressed INTEGER NOT NULL, Content BLOB, TimeLastModified BIGINT, PRIMARY KEY (UserDSID, Name))");
		}
	}

	private static List<String> rows(int dsid) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(h2); Statement s = c.createStatement();
			ResultSet rs = s.executeQuery("SELECT Name, Compressed, TimeLastModified FROM CloudDB_File WHERE UserDSID = " + dsid + " ORDER BY Name")) {
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getLong(3));
		}
		return rows;
	}

	@Test
	void schemaMapIsBuiltIntoTheTableAndReadBackFromIt() throws Exception {
		StandInServer.get();
		Path maps = Files.createDirectory(dir.resolve("maps"));
		String url = "jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken=" + StandInServer.SECURITY_TOKEN
			+ ";DatabaseName=" + maps.resolve("kept") + ";persistenceInfo=" + h2 + ";persistenceID=17";
		List<String> built = null;
		for (int i = 0; i < 2; i++) {
			try (Connection c = DriverManager.getConnection(url, StandInServer.USER, StandInServer.PASSWORD);
				Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT Name FROM Account WHERE Name LIKE 'Acme%'")) {
				assertTrue(rs.next());
				assertEquals("Acme Corporation", rs.getString(1));
			}
			if (built == null)
				built = rows(17);
		}
		assertEquals(2, built.size());
		assertTrue(built.get(0).startsWith("kept.SFORCE.native 1 "), built.get(0));
		assertTrue(built.get(1).startsWith("kept.config 0 "), built.get(1));
		// the second connection read the rows and wrote none, and no file was written
		assertEquals(built, rows(17));
		try (Stream<Path> files = Files.list(maps)) {
			assertEquals(0, files.count());
		}
	}

	private static ConfigStreamProvider store(int dsid) {
		Properties props = new Properties();
		props.setProperty("cloudpersistenceinfo", h2);
		props.setProperty("cloudpersistenceid", Integer.toString(dsid));
		return new ConnectionUrl(ConnectionUrl.SCHEME_JDBC, dir.resolve("direct").toString(), new PersistedProperties(props))
			.getStreamProvider();
	}

	private static byte[] read(ConfigStreamProvider store, String name) throws IOException {
		try (InputStream in = store.openInputStream(name)) {
			return in.readAllBytes();
		}
	}

	@Test
	void compressionModesOfFileArchiverRoundTrip() throws Exception {
		ConfigStreamProvider store = store(21);
		String source = dir.resolve("source.txt").toString();
		byte[] content = "Account,Contact,Opportunity\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = store.openOutputStream(source)) {
			out.write(content);
		}
		for (int mode : new int[] { FileArchiver.NO_COMPRESSION, FileArchiver.DEFLATE, FileArchiver.GZIP }) {
			String archive = dir.resolve("archive" + mode).toString();
			String restored = dir.resolve("restored" + mode).toString();
			FileArchiver.archive(source, archive, store, mode);
			assertEquals(mode == FileArchiver.NO_COMPRESSION, read(store, archive).length == content.length, "mode " + mode);
			FileArchiver.unarchive(archive, restored, store, mode);
			assertArrayEquals(content, read(store, restored), "mode " + mode);
		}
	}

	@Test
	void missingRowIsAFileNotFoundError() {
		ConfigStreamProvider store = store(22);
		String name = dir.resolve("absent.config").toString();
		assertFalse(store.exists(name));
		assertEquals(-1, store.lastModified(name));
		PhoenixException e = assertThrows(PhoenixException.class, () -> store.openInputStream(name));
		assertEquals(9151, e.getErrorCode());
		assertTrue(e.getMessage().contains("22: absent.config"), e.getMessage());
	}

	@Test
	void failedWriteRaisesIOExceptionAndLeavesNoRow() throws Exception {
		ConfigStreamProvider store = store(23);
		// longer than the Name column, so the INSERT fails
		String name = dir.resolve("x".repeat(300) + ".config").toString();
		OutputStream out = store.openOutputStream(name);
		out.write("unsaved".getBytes(StandardCharsets.UTF_8));
		assertThrows(IOException.class, out::close);
		assertThrows(IOException.class, () -> out.write(1));
		assertFalse(store.exists(name));
		assertEquals(List.of(), rows(23));
	}
}
