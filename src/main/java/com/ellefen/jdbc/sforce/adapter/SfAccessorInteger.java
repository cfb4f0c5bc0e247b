/*
 * Converts integer columns between Integer and text. XML and typed text are parsed through
 * BigDecimal, so a zero fraction such as 12.0 is accepted. Bulk text has trailing zero decimals
 * stripped, is parsed with Long.valueOf and then checked against the int range. XML and typed
 * values go through TypeValues.cachedInteger, bulk values do not.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.util.logging.Level;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;

/**
 * Accessor for integer value types
 * 
 */
class SfAccessorInteger extends AbstractValueConverter<Integer> {
	@SuppressWarnings("hiding")
	static String revision = "$Revision: #5 $";

	@SuppressWarnings("hiding")
	private static long minValue = Integer.MIN_VALUE, maxValue = Integer.MAX_VALUE;

	static AbstractValueConverter<Integer> INSTANCE = new SfAccessorInteger();
	/**
	 * toObject writes Integer.MIN_VALUE as this text, -2147483648.0, instead of plain digits.
	 */
	private static final String minValueText = Integer.toString(Integer.MIN_VALUE) + ".0";

	@Override
	public Integer parseXml(final Object buffer, final SforceColumnMetaData col,
			final AccessorContext context) throws TypeConversionException {
		final char[] cbuf = (char[]) buffer;

		final int cnt = readTextContent(context.reader, cbuf);

		// BigDecimal.intValueExact rejects any nonzero fraction ("12.7") and values beyond the
		// int range.
		if (cnt < 0)
			return null;

		// convert directly from the characters to int; a trailing .0 is
		// accepted
		return com.ellefen.phoenix6_00_0307.api.type.TypeValues.cachedInteger(new java.math.BigDecimal(cbuf,
				0, cnt).intValueExact());

	}

	// convert to string value
	@Override
	public Object toObject(final Object o, final SforceColumnMetaData pi,
			final AccessorContext context) throws TypeConversionException {
		final int i = (Integer) o;

		if (Integer.MIN_VALUE == i)
			return minValueText;

		return Integer.toString(i);
	}

	@Override
	public Integer parseCharSequence(final CharSequence value,
			final SforceColumnMetaData pi, final AccessorContext context)
			throws TypeConversionException {
		if (null == value || value.length() < 1)
			return null;

		int num = 0;
		try {
			// As in parseXml, a nonzero fraction or an out-of-range value is rejected.
			num = new java.math.BigDecimal(value.toString()).intValueExact();
		} catch (NumberFormatException numE) {
			final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log = context.logger;
			if ( log.isFine())
			{
				log.clear();
				log.addField(pi.getText(), (Object) value.toString());
				log.logThrown(Level.FINE, "SfAccessorInteger.toJavaFromText", numE);
			}

			throw ErrorFactory.fromCodeAndCause(458, numE);
		} catch (Exception ex) {
			throw ErrorFactory.fromCodeAndCause(458, ex);
		}

		return com.ellefen.phoenix6_00_0307.api.type.TypeValues.cachedInteger(num);
	}

	@Override
	public Integer unsupported(final Object value, final SforceColumnMetaData pi,
			final AccessorContext context) throws PhoenixException {
		if (null == value)
			return null;
		else {
			String s = (String) value;

			// allow decimals as long as all zeros after .
			int iLast = s.indexOf('.');
			if (iLast > -1) {
				// Scans back from the end past zeros: 12.000 stops at the point and becomes 12,
				// while 12.50 stops at 5, stays unchanged and then fails Long.valueOf.
				for (iLast = s.length() - 1; iLast >= 0; iLast--) {
					if (s.charAt(iLast) != '0')
						break;
				}

				if (s.charAt(iLast) == '.')
					s = s.substring(0, iLast);
			}

			long longValue = 0;
			try {
				longValue = Long.valueOf(s);
			} catch (NumberFormatException numE) {
				// An unparsable value gives null for a nullable column. Otherwise it is logged and
				// reported as code 458.
				if (pi.isNullable()) {
					return null;
				} else {
					final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log = context.logger;
					if ( log.isFine())
					{
						log.clear();
						log.addField(pi.getText(), value);
						log.logThrown(Level.FINE, "SfAccessorInteger.toJavaFromBulk", numE);
					}

					throw ErrorFactory.fromCodeAndCause(458, numE);
				}
			}

			// A value that fits in a long but not an int raises the session's out-of-range error
			// with the bound it crossed, so the context must carry a session; 3000000000 exceeds
			// maxValue.
			if (longValue < minValue)
				throw context.session.getErrors().valueBeyondRange(s, minValue);
			if (longValue > maxValue)
				throw context.session.getErrors().valueBeyondRange(s, maxValue);

			// Returned without cachedInteger, unlike parseXml and parseCharSequence.
			return (int) longValue;
		}
	}
}
