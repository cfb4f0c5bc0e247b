package com.ellefen.jdbc.sforce;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a host asks DriverManager before it connects, and a bad property value refused before any
 * network call.
 */
class DriverUrlTest {

	@TempDir
	static Path maps;

	@BeforeAll
	static void load() throws Exception {
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
	}

	@Test
	void driverManagerFindsTheDriverAndItsProperties() throws Exception {
		Driver driver = DriverManager.getDriver("jdbc:ellefen:sforce://localhost");
		assertEquals(SForceDriver.class, driver.getClass());
		assertFalse(driver.acceptsURL("jdbc:ellefen:oracle://localhost"));

		Map<String, DriverPropertyInfo> props = new LinkedHashMap<>();
		for (DriverPropertyInfo p : driver.getPropertyInfo("jdbc:ellefen:sforce://localhost;FetchSize=7", new Properties()))
			props.put(p.name, p);
		assertEquals(true, props.get("user").required);
		assertEquals(true, props.get("password").required);
		assertEquals("7", props.get("fetchsize").value);
		assertEquals("NoTransactions", props.get("transactionmode").value);
		assertArrayEquals(new String[] { "BatchEmulated", "NoTransactions", "Ignore" }, props.get("transactionmode").choices);
		assertEquals(props.size(), driver.getPropertyInfo("jdbc:ellefen:", new Properties()).length);
	}

	@Test
	void badFetchSizeIsRefused() {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:ellefen:sforce://localhost;User=u;Password=p;DatabaseName="
			+ maps.resolve("bad") + ";FetchSize=abc"));
		assertEquals("Invalid value for connection property fetchsize.", e.getMessage());
		assertEquals("08001", e.getSQLState());
		assertEquals(7005, e.getErrorCode());
	}
}
