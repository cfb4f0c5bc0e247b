/*
 * Converts date columns between TimestampValue and text. Incoming XML text is parsed by
 * TemporalValues.parseDate. Outgoing values are turned into epoch milliseconds and wrapped in
 * java.sql.Date, then formatted by ValueFormatter.formatDate for the service, inside
 * DATEVALUE('...') for expressions, or with the session's date format for display. Typed text in
 * MM/dd/yyyy form is read by parseCharSequence.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;

/**
 * Accessor class that translates to and from Java date values.
 * 
 */
class SfAccessorDate extends
		AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimestampValue> {
	@SuppressWarnings("hiding")
	static String revision = "$Revision: #9 $";

	static AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimestampValue> INSTANCE = new SfAccessorDate();

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimestampValue parseXml(final Object buffer, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		final char[] cbuf = (char[]) buffer;

		// A negative count from readTextContent means there is no value, which yields null.
		final int cnt = readTextContent(context.reader, cbuf);

		if (cnt < 0)
			return null;

		String dateStr = new String(cbuf, 0, cnt);

		return com.ellefen.phoenix6_00_0307.api.type.TemporalValues.parseDate(dateStr);
	}

	@Override
	public Object parseValue(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		// getEpochSeconds() is scaled to milliseconds for java.sql.Date. For example, 86400 becomes
		// 86400000, which is 1970-01-02 UTC.
		long sec = ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) src).getEpochSeconds() * 1000L;

		return super.parseValue(
				com.ellefen.phoenix6_00_0307.api.type.ValueFormatter.formatDate((java.util.Date) new Date(sec)), col,
				context);
	}

	// formats the value as a DATEVALUE expression
	@Override
	public String stringify(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		// toObject supplies the formatted date, so the result is DATEVALUE('<date>') around the
		// same text parseValue passes on.
		String val = (String) toObject(src, col, context);
		return "DATEVALUE('" + val + "')";
	}

	@Override
	public Object toObject(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		long sec = ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) value).getEpochSeconds() * 1000L;
		return com.ellefen.phoenix6_00_0307.api.type.ValueFormatter.formatDate((java.util.Date) new Date(sec));
	}

	@Override
	public String toStringValue(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		long sec = ((com.ellefen.phoenix6_00_0307.api.type.TimestampValue) value).getEpochSeconds() * 1000L;
		Date date = new Date(sec);

		// The context must carry a session; the session's date format decides the display text.
		return context.session.getDateFormat().format(date);
	}

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimestampValue parseCharSequence(final CharSequence seq,
			final SforceColumnMetaData params, final AccessorContext context) throws PhoenixException {
		if (seq == null || seq.length() < 1)
			return null;
		java.util.Date date;
		// A new formatter per call, in the JVM default time zone and lenient by default, so a
		// month of 13 rolls into the next year.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		try {
			date = df.parse(seq.toString());
		} catch (ParseException ex) {
			// Text that does not match the pattern is reported as code 458.
			throw ErrorFactory.fromCodeAndCause(458, ex);
		}
		// Milliseconds become whole seconds by integer division; for 01/02/1970 in a UTC zone that
		// is 86400000 / 1000 = 86400.
		return com.ellefen.phoenix6_00_0307.api.type.TypeValues.timestampOf(date.getTime() / 1000, 0);
	}

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimestampValue unsupported(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		if (value == null)
			return null;

		// Only a NumberFormatException from parseDate is mapped to code 458; other exceptions pass
		// through unchanged.
		try {
			return com.ellefen.phoenix6_00_0307.api.type.TemporalValues.parseDate((String) value);
		} catch (NumberFormatException ex) {
			throw ErrorFactory.fromCodeAndCause(458, ex);
		}
	}
}
