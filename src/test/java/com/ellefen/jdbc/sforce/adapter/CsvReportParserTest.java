package com.ellefen.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;

/**
 * A report's CSV export read as BaseResponseProcessor.parseCsvResponse reads it: the opening quote
 * already consumed, the header giving the column names.
 */
class CsvReportParserTest {

	private static ArrayResultSet parse(String csv) {
		CsvReportParser parser = new CsvReportParser(new SforceErrorMapper(new LogBuilder(Logger.getLogger("csv"))));
		return parser.parse(new BufferedReader(new StringReader(csv.substring(1))));
	}

	@Test
	void quotedFieldsAndTheFooterAfterTheBlankLine() {
		ArrayResultSet report = parse("\"Name\",\"Notes\",\"Amount\"\n"
				+ "\"Acme, Inc.\",\"said \"\"yes\"\"\",\"10.5\"\n"
				+ "\"Globex\",\"two\nlines\",\"\"\n"
				+ "\n"
				+ "\"Accounts by Industry\"\n"
				+ "\"Copyright (c) the service\"\n");
		assertEquals(3, report.getRowCount());
		assertEquals("Notes", report.getColumnName(1));
		assertEquals(2, report.getRows().size());
		assertArrayEquals(new Object[] {"Acme, Inc.", "said \"yes\"", "10.5"}, report.getRow(0));
		assertArrayEquals(new Object[] {"Globex", "two\nlines", null}, report.getRow(1));
	}

	@Test
	void lastRecordWithoutBlankLine() {
		ArrayResultSet report = parse("\"A\",\"B\"\n\"1\",\"2\"\n");
		assertArrayEquals(new Object[] {"1", "2"}, report.getRow(0));
		assertEquals(1, report.getRows().size());
	}

	@Test
	void bulkResultStreamsEachWithAHeaderLoseNoRow() {
		CsvReportParser parser = new CsvReportParser(new SforceErrorMapper(new LogBuilder(Logger.getLogger("csv"))));
		parser.setStreams(new InputStream[] {
				new ByteArrayInputStream("\"A\",\"B\"\n\"1\",\"2\"\n\"3\",\"4\"\n".getBytes(StandardCharsets.UTF_8)),
				new ByteArrayInputStream("\"A\",\"B\"\n\"5\",\"6\"\n\"7\",\"8\"\n".getBytes(StandardCharsets.UTF_8))});
		parser.openStream(0);
		RowBatch rows = parser.getResultSet();
		assertEquals("B", rows.getColumnName(1));
		for (String[] row : new String[][] {{"1", "2"}, {"3", "4"}, {"5", "6"}, {"7", "8"}}) {
			rows.isValid();
			assertArrayEquals(row, new Object[] {rows.getValue(0), rows.getValue(1)});
		}
	}

	@Test
	void unquotedFieldFailsWithItsPosition() {
		PhoenixException e = assertThrows(PhoenixException.class, () -> parse("\"A\",\"B\"\n\"1\",2\n"));
		assertEquals("The response does not contain the expected CSV data. (line 2, column 5)", e.getMessage());
	}

	@Test
	void rowOfAnotherWidthFails() {
		PhoenixException e = assertThrows(PhoenixException.class, () -> parse("\"A\",\"B\"\n\"1\"\n\n"));
		assertEquals(5564, e.getErrorCode(), e.getMessage());
	}
}
