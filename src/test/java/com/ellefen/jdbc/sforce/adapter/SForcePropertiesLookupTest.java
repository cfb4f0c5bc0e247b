package com.ellefen.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;

/** A connection string parsed against the properties SForceDriver registers. */
class SForcePropertiesLookupTest {

	/** As AbstractApiDriver.loadSessionProps: the options SForceDriver registered, for its adapter. */
	private static ConnectionProperties options(String url) throws Exception {
		Class.forName("com.ellefen.jdbc.sforce.SForceDriver");
		return MetaDatabase.lookupOptions("SForce").createProperties(new SForceAdapter(), url);
	}

	@Test
	void valuesDefaultsAndClamp() throws Exception {
		ConnectionProperties p = options(
				"fetchsize=250;maxsoqllength=100;bulkloadconcurrencymode=serial");
		assertEquals(250, p.getInteger("fetchsize"));
		assertEquals(SForceProperties.minMaxSoqlLength, p.getInteger(SForceProperties.maxSoqlLengthKey));
		assertTrue(p.enumEquals(SForceProperties.bulkLoadConcurrencyModeKey, SForceProperties.concurrencyModeSerialIndex));
		assertEquals(SForceProperties.defaultPkChunkSize, p.getInteger(SForceProperties.pkChunkSizeKey));
		assertEquals(SForceProperties.defaultBulkLoadThreshold, p.getInteger(SForceProperties.bulkLoadThresholdKey));
	}

	@Test
	void outOfRangeValueRefused() {
		PhoenixException e = assertThrows(PhoenixException.class,
				() -> options( "pkchunksize=5"));
		assertEquals("22003", e.getSqlState());
		assertEquals("Value out of range: Value 5 of PKCHUNKSIZE is beyond range [1000, 250000]", e.getMessage());
	}
}
