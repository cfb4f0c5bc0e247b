/*
 * Converts time columns between TimeValue and text. Incoming text from XML or bulk results has its
 * fractional seconds cut off at the first point before TemporalValues.parseTime reads it. Outgoing
 * values are formatted by ValueFormatter.formatTime, and toObject adds a trailing Z.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;

/**
 * Service side accessor for time/date values.
 * 
 */
class SfAccessorTime extends AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimeValue> {
	@SuppressWarnings("hiding")
	static String revision = "$Revision: #6 $";

	static AbstractValueConverter<com.ellefen.phoenix6_00_0307.api.type.TimeValue> INSTANCE = new SfAccessorTime();

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimeValue parseXml(Object buffer, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		final char[] cbuf = (char[]) buffer;

		final int cnt = readTextContent(context.reader, cbuf);

		if (cnt < 0)
			return null;

		String timeStr = new String(cbuf, 0, cnt);

		// Drops fractional seconds, so 10:15:30.250 becomes 10:15:30; a point at index 0 is left
		// in place.
		int dx = timeStr.indexOf('.');
		if (dx > 0) {
			timeStr = timeStr.substring(0, dx);
		}

		return com.ellefen.phoenix6_00_0307.api.type.TemporalValues.parseTime(timeStr);
	}

	// format and then call super
	@Override
	public Object parseValue(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		return super.parseValue(
				com.ellefen.phoenix6_00_0307.api.type.ValueFormatter
						.formatTime((com.ellefen.phoenix6_00_0307.api.type.TimeValue) src), col, context);
	}

	// formats the value with a trailing Z
	@Override
	public Object toObject(final Object value, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		String strVal = com.ellefen.phoenix6_00_0307.api.type.ValueFormatter
				.formatTime((com.ellefen.phoenix6_00_0307.api.type.TimeValue) value);
		return strVal + "Z";
	}

	@Override
	public com.ellefen.phoenix6_00_0307.api.type.TimeValue unsupported(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws PhoenixException {
		// Casting null gives null, so null input still reaches the check below and returns null.
		String value = (String) src;
		if (value == null)
			return null;

		try {
			int dx = value.indexOf('.');
			if (dx > 0) {
				value = value.substring(0, dx);
			}

			return com.ellefen.phoenix6_00_0307.api.type.TemporalValues.parseTime(value);
		} catch (NumberFormatException ex) {
			throw ErrorFactory.fromCodeAndCause(458, ex);
		}
	}
}
