package com.ellefen.jdbc.sforce.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Path;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

/**
 * Salesforce field text read the way QueryResultInInterceptor.readSObject reads a record field
 * (the field type's converter from FieldTypeRegistry, parseXml on the element with a reader
 * context), then written back as Salesforce text with toObject.
 */
class SforceValueConversionTest {

	private static final FieldTypeRegistry types = FieldTypeRegistry.instance;

	/** Reads one field element as readSObject does: reader on the start tag, shared char buffer. */
	private static Object read(AbstractValueConverter<?> conv, String element) throws Exception {
		XMLStreamReader r = XMLInputFactory.newFactory().createXMLStreamReader(new StringReader(
				"<f xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>" + element + "</f>"));
		r.nextTag();
		r.nextTag();
		return conv.parseXml(new char[128 * 1024], null, new AccessorContext(r));
	}

	private static AbstractValueConverter<?> converter(String type) throws Exception {
		return (AbstractValueConverter<?>) ((SforceFieldDescriptor) FieldTypeRegistry.class.getField(type).get(types))
				.getConverter();
	}

	@ParameterizedTest(name = "{0}: {1} -> {2}")
	@CsvSource(quoteCharacter = '"', value = {
			"string,   O'Brien,                    'O\\'Brien'",
			"integer,  42,                         42",
			"integer,  -2147483648,                -2147483648.0",
			"number,   15000000,                   15000000.0",
			"number,   0.25,                       0.25",
			"date,     2020-03-15,                 2020-03-15",
			"dateTime, 2020-03-15T10:20:30.000Z,   2020-03-15T10:20:30.000Z",
			"time,     10:20:30.000Z,              10:20:30Z",
	})
	void textReadAndWrittenBack(String type, String text, String written) throws Exception {
		AbstractValueConverter<?> conv = converter(type);
		Object value = read(conv, "<v>" + text + "</v>");
		assertEquals(written, conv.toObject(value, null, null));
	}

	@Test
	void typedValuesFromText() throws Exception {
		assertEquals(42, read(converter("integer"), "<v>42.0</v>"));
		assertEquals(1.5e7, read(converter("number"), "<v>1.5E7</v>"));
		assertEquals(Boolean.TRUE, read(converter("checkbox"), "<v>true</v>"));
		assertEquals(Boolean.FALSE, read(converter("checkbox"), "<v>false</v>"));
		assertEquals(1584267630L, ((TimestampValue) read(converter("dateTime"), "<v>2020-03-15T12:20:30+02:00</v>"))
				.getEpochSeconds());
		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 0xff },
				((BinaryData) read(converter("base64"), "<v>AQID/w==</v>")).getBytes());
	}

	@Test
	void nilElementIsSqlNull() throws Exception {
		for (String type : new String[] { "string", "integer", "number", "checkbox", "date", "dateTime", "time", "base64" })
			assertNull(read(converter(type), "<v xsi:nil='true'/>"), type);
	}

	/**
	 * Decimal text: parsed as written, whole values written back with ".0"; a bad bulk time or
	 * number cell is error 458, also with no connection on the thread to log to.
	 */
	@Test
	void decimalTextAndBadInput() throws Exception {
		AbstractValueConverter<?> conv = converter("currency");
		BigDecimal v = (BigDecimal) conv.parseCharSequence("1234.50", (SforceColumnMetaData) null, AccessorContext.EMPTY);
		assertEquals(0, new BigDecimal("1234.5").compareTo(v));
		assertEquals("1000.0", conv.toObject(new BigDecimal("1E+3"), null, null));
		PhoenixException e = assertThrows(PhoenixException.class,
				() -> converter("time").unsupported("10:2x:30", (SforceColumnMetaData) null, AccessorContext.EMPTY));
		assertEquals(-458, e.getErrorCode());
		assertEquals("HY000", e.getSqlState());
		e = assertThrows(PhoenixException.class,
				() -> converter("number").unsupported("12x", (SforceColumnMetaData) null, AccessorContext.EMPTY));
		assertEquals(-458, e.getErrorCode());
	}

	/** A described currency field of scale 2: extra fraction digits are rounded half-even on read. */
	@Test
	void decimalReadIntoAScaledColumnIsRoundedHalfEven(@TempDir Path dir) throws Exception {
		DescribedSchema schema = new DescribedSchema(dir, "",
				DescribedSchema.object("Account", DescribedSchema.field("Id", "id"),
						DescribedSchema.number("Balance", "currency", 18, 2)));
		MetaTable account = schema.map.getSchema(0).getTables()[0];
		SforceColumnMetaData balance = (SforceColumnMetaData) account.getColumnByName("BALANCE").getDefinition();
		XMLStreamReader r = XMLInputFactory.newFactory().createXMLStreamReader(new StringReader("<Balance>12.345</Balance>"));
		r.nextTag();

		Object value = balance.valueHandler.parseXml(new char[128], balance, new AccessorContext(r));

		assertEquals(new BigDecimal("12.34"), value);
		assertEquals("12.34", balance.valueHandler.toObject(value, balance, null));
	}
}
