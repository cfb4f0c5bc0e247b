/*
 * Converts datetime columns between TimestampValue, held as whole epoch seconds with a zone
 * offset, and text. Incoming xsd:dateTime text from XML or bulk results is parsed by a
 * DatatypeFactory and rounded down to seconds. Outgoing values in parseValue and passThrough must
 * have a zero offset. They are rendered as XML dateTime text, as ISO text ending in Z, or inside
 * DATETIMEVALUE('...'), each through a calendar or formatter set to UTC or DataUtils.gmtTimeZone.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;

/**
 * Accessor class that translates to and from Java timestamp values.
 * 
 */
class SfAccessorDateTime extends
		AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimestampValue> {
	@SuppressWarnings("hiding")
	static String revision = "$Revision: #4 $";

	static AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimestampValue> INSTANCE = new SfAccessorDateTime();

	/**
	 * Created in the constructor and used by parseXml, parseValue and unsupported.
	 */
	private DatatypeFactory datatypeFactory;

	/**
	 * Shared by every toObject call, so its use there is synchronized, because SimpleDateFormat
	 * keeps mutable state while formatting.
	 */
	private static SimpleDateFormat isoFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static {
		isoFormat
				.setTimeZone(com.ellefen.phoenix6_00_0307.api.core.DataUtils.gmtTimeZone);
	}

	SfAccessorDateTime() {
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			// A missing DatatypeFactory implementation fails construction, and with it the static
			// INSTANCE initializer, with an unchecked exception.
			throw (new RuntimeException(e.getMessage()));
		}
	}

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimestampValue parseXml(Object buffer, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		final char[] cbuf = (char[]) buffer;
		final int cnt = readTextContent(context.reader, cbuf);

		if (cnt < 0)
			return null;

		String strTime = new String(cbuf, 0, cnt);
		long ms;
		// An offset in the text is applied in the conversion; text without one is read in the JVM
		// default zone.
		GregorianCalendar reportTimeZoneCalendar = datatypeFactory
				.newXMLGregorianCalendar(strTime).toGregorianCalendar();
		ms = reportTimeZoneCalendar.getTimeInMillis();
		// Milliseconds are rounded down to whole seconds. For example, 1500 ms becomes 1 second, and
		// -1500 ms becomes -2.
		long sec = ms / 1000L;
		if (ms % 1000L < 0)
			sec--;
		return com.ellefen.phoenix6_00_0307.api.type.TypeValues.timestampOf(sec, 0);
	}

	@Override
	public Object parseValue(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		// Any nonzero offset raises code 9533.
		if ( ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) src).getZoneOffset() != 0)
			throw ErrorFactory.fromCode(9533);

		// Seconds are scaled to milliseconds on a UTC calendar, so the XML text is written in UTC
		// whatever the JVM zone.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeZone(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) src).getEpochSeconds() * 1000L);

		return super.parseValue(datatypeFactory.newXMLGregorianCalendar(gc)
				.toXMLFormat(), col, context);
	}

	@Override
	public Object toObject(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		// The value holds whole seconds, so the .SSS field is always .000; 86400 seconds gives
		// 1970-01-02T00:00:00.000Z.
		long sec = ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) value).getEpochSeconds() * 1000L;
		Date date = new Date(sec);

		String fmtValue = null;

		synchronized (isoFormat) {
			// format with UTC timezone
			fmtValue = isoFormat.format(date);
		}

		return fmtValue;
	}

	@Override
	final String stringify(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		SimpleDateFormat dtFormat = null;

		// A new formatter per call needs no locking; 86400 seconds gives DATETIMEVALUE('1970-01-02
		// 00:00:00').
		dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone tz = TimeZone.getTimeZone("UTC");
		dtFormat.setTimeZone(tz);

		// format with UTC timezone
		long sec = ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) value).getEpochSeconds() * 1000L;
		String fmtValue = dtFormat.format(new Date(sec));

		return "DATETIMEVALUE('" + fmtValue + "')";
	}

	/**
	 * Takes epoch milliseconds, not seconds, and keeps them, so 1500 gives
	 * 1970-01-01T00:00:01.500Z.
	 */
	static String formatUtc(final long value) {
		Timestamp time = new Timestamp(value);
		SimpleDateFormat dtFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		TimeZone tz = TimeZone.getTimeZone("UTC");
		dtFormat.setTimeZone(tz);
		return dtFormat.format(time);
	}

	// reject values with a zone offset, then pass the value on as is
	@Override
	public Object passThrough(Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		if ( ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) src).getZoneOffset() != 0)
			throw ErrorFactory.fromCode(9533);

		return super.passThrough(src, col, context);
	}

	@Override
	public String toStringOrNull(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) {
		if (value == null)
			return "<NULL>";
		// A conversion failure shows as an empty string instead of an exception.
		try {
			return toObject(value, col, context).toString();
		} catch (PhoenixException svre) {
			return "";
		}
	}

	// obtained from bulk api - convert to java timestamp now
	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimestampValue unsupported(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		if (null == value)
			return null;
		else {
			// IllegalArgumentException, including NumberFormatException, is mapped to code 458.
			// Sub-second parts are truncated to whole seconds.
			try {
				String s = (String) value;
				GregorianCalendar gc = datatypeFactory.newXMLGregorianCalendar(s)
					.toGregorianCalendar();
				return com.ellefen.phoenix6_00_0307.api.type.TypeValues.timestampOf(Math.floorDiv(gc.getTimeInMillis(), 1000L),
					0);

			} catch (IllegalArgumentException ex) {
				throw ErrorFactory.fromCodeAndCause(458, ex);
			}
		}
	}

}
