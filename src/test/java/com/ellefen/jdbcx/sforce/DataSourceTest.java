package com.ellefen.jdbcx.sforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SForceDataSource as an application server uses it: set up with setters, stored in JNDI as a
 * Reference and rebuilt by SForceDataSourceFactory, giving plain, pooled and XA connections to
 * the stand-in.
 */
class DataSourceTest {

	@TempDir
	static Path maps;

	private static SForceDataSource dataSource(String transactionMode) throws Exception {
		StandInServer.get();
		SForceDataSource ds = new SForceDataSource();
		ds.setServerName("localhost");
		ds.setLoginHost("localhost");
		ds.setUser(StandInServer.USER);
		ds.setPassword(StandInServer.PASSWORD);
		ds.setSecurityToken(StandInServer.SECURITY_TOKEN);
		ds.setDatabaseName(maps.resolve("datasource").toString());
		ds.setTransactionMode(transactionMode);
		return ds;
	}

	private static String nameOf(Connection c, String name) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT Name FROM Account WHERE Name = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static Xid xid(int branch) {
		return new Xid() {
			public int getFormatId() {
				return 1;
			}

			public byte[] getGlobalTransactionId() {
				return ("datasource-test-" + branch).getBytes();
			}

			public byte[] getBranchQualifier() {
				return new byte[] { (byte)branch };
			}
		};
	}

	@Test
	void dataSourceReferencePooledAndXaConnections() throws Exception {
		SForceDataSource ds = dataSource("Ignore");
		try (Connection c = ds.getConnection()) {
			assertEquals("Acme Corporation", nameOf(c, "Acme Corporation"));
		}

		SForceDataSource restored = (SForceDataSource)new SForceDataSourceFactory().getObjectInstance(ds.getReference(), null, null, null);
		try (Connection c = restored.getConnection()) {
			assertEquals("Acme Corporation", nameOf(c, "Acme Corporation"));
		}

		PooledConnection pooled = ds.getPooledConnection();
		try (Connection c = pooled.getConnection()) {
			assertEquals("Acme Corporation", nameOf(c, "Acme Corporation"));
		}
		pooled.close();

		XAConnection xa = ds.getXAConnection();
		XAResource resource = xa.getXAResource();
		Connection c = xa.getConnection();
		Xid branch = xid(1);
		resource.start(branch, XAResource.TMNOFLAGS);
		try (Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate("INSERT INTO Account (Name) VALUES ('DataSource Xa Co')"));
		}
		resource.end(branch, XAResource.TMSUCCESS);
		assertEquals(XAResource.XA_OK, resource.prepare(branch));
		resource.commit(branch, false);
		assertEquals("DataSource Xa Co", nameOf(c, "DataSource Xa Co"));
		try (Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate("DELETE FROM Account WHERE Name = 'DataSource Xa Co'"));
		}
		assertEquals(0, resource.recover(XAResource.TMSTARTRSCAN).length);
		assertEquals(0, resource.recover(XAResource.TMNOFLAGS).length);
		assertEquals(0, resource.recover(XAResource.TMENDRSCAN).length);
		assertEquals(XAException.XAER_INVAL, assertThrows(XAException.class, () -> resource.recover(XAResource.TMNOFLAGS)).errorCode);
		c.close();
		xa.close();
	}

	@Test
	void referenceRebuildsEveryPropertySet() throws Exception {
		SForceDataSource ds = dataSource("Ignore");
		ds.setDescription("data source test");
		ds.setPortNumber(4443);
		ds.setLoginTimeout(30);
		ds.setFetchSize(250);
		ds.setReadOnly(true);
		ds.setResultMemorySize(64);
		ds.setSchemaMap(maps.resolve("other").toString());
		ds.setStmtCallLimit(7);
		ds.setWsFetchSize(500);
		ds.setReadAheadThreads(2);
		ds.setOauthScope("api");
		ds.setSfEnableBulkFetch(false);
		ds.setPkChunkSize(5000);
		Reference reference = ds.getReference();
		assertEquals(SForceDataSourceFactory.class.getName(), reference.getFactoryClassName());

		SForceDataSource restored = (SForceDataSource)new SForceDataSourceFactory().getObjectInstance(reference, null, null, null);
		assertEquals(new HashSet<>(Collections.list(reference.getAll())), new HashSet<>(Collections.list(restored.getReference().getAll())));
		assertEquals(StandInServer.PASSWORD, restored.getPassword());
		assertEquals(4443, restored.getPortNumber());
		assertEquals(30, restored.getLoginTimeout());
		assertEquals(250, restored.getFetchSize());
		assertTrue(restored.getReadOnly());
		assertEquals(64, restored.getResultMemorySize());
		assertEquals(7, restored.getStmtCallLimit());
		assertEquals(500, restored.getWsFetchSize());
		assertEquals(2, restored.getReadAheadThreads());
		assertEquals("api", restored.getOauthScope());
		assertFalse(restored.getSfEnableBulkFetch());
		assertEquals(5000, restored.getPkChunkSize());
		assertEquals(2000, new SForceDataSource().getWsFetchSize());

		// A Reference to another class is left to the next factory.
		Reference other = new Reference("com.ellefen.jdbcx.other.OtherDataSource", SForceDataSourceFactory.class.getName(), null);
		other.add(new StringRefAddr("user", "someone"));
		assertNull(new SForceDataSourceFactory().getObjectInstance(other, null, null, null));
	}

	@Test
	void closingTheLogicalConnectionTellsTheListenerAndKeepsThePhysicalOne() throws Exception {
		PooledConnection pooled = dataSource("NoTransactions").getPooledConnection();
		AtomicInteger closed = new AtomicInteger();
		AtomicInteger errors = new AtomicInteger();
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				assertSame(pooled, event.getSource());
				closed.incrementAndGet();
			}

			public void connectionErrorOccurred(ConnectionEvent event) {
				errors.incrementAndGet();
			}
		});

		Connection c = pooled.getConnection();
		Statement s = c.createStatement();
		DatabaseMetaData md = c.getMetaData();
		assertSame(c, md.getConnection());
		assertSame(c, s.getConnection());
		c.close();
		assertEquals(1, closed.get());
		assertTrue(c.isClosed());
		assertTrue(s.isClosed());
		assertEquals("08003", assertThrows(SQLException.class, () -> md.getTables(null, null, "%", null)).getSQLState());
		assertEquals("08003", assertThrows(SQLException.class, c::createStatement).getSQLState());
		c.close();
		assertEquals(1, closed.get());

		// The physical connection stayed open: the next logical connection queries.
		Connection again = pooled.getConnection();
		assertEquals("Acme Corporation", nameOf(again, "Acme Corporation"));
		// A new logical connection closes the one before without telling the listener.
		Connection third = pooled.getConnection();
		assertTrue(again.isClosed());
		assertEquals(1, closed.get());

		pooled.close();
		assertTrue(third.isClosed());
		assertEquals(1, closed.get());
		assertEquals(0, errors.get());
		assertEquals("08003", assertThrows(SQLException.class, pooled::getConnection).getSQLState());
	}

	@Test
	void xaBranchFollowsTheTransactionMode() throws Exception {
		// NoTransactions refuses the transaction a branch runs in, and the connection stays usable.
		XAConnection refused = dataSource("NoTransactions").getXAConnection();
		Connection c = refused.getConnection();
		XAException e = assertThrows(XAException.class, () -> refused.getXAResource().start(xid(2), XAResource.TMNOFLAGS));
		assertTrue(e.getMessage().contains("NoTransactions"), e.getMessage());
		assertEquals("Acme Corporation", nameOf(c, "Acme Corporation"));
		refused.close();

		// Ignore: inside a branch the connection does not end the transaction itself; a branch
		// is prepared only after its end; Ignore cannot roll back, and the branch is gone after.
		XAConnection xa = dataSource("Ignore").getXAConnection();
		XAResource resource = xa.getXAResource();
		Connection logical = xa.getConnection();
		Xid branch = xid(3);
		resource.start(branch, XAResource.TMNOFLAGS);
		assertEquals("25000", assertThrows(SQLException.class, logical::commit).getSQLState());
		assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class, () -> resource.prepare(branch)).errorCode);
		resource.end(branch, XAResource.TMSUCCESS);
		assertEquals(XAException.XAER_RMERR, assertThrows(XAException.class, () -> resource.rollback(branch)).errorCode);
		assertEquals(XAException.XAER_NOTA, assertThrows(XAException.class, () -> resource.commit(branch, true)).errorCode);
		logical.commit();
		xa.close();
	}
}
