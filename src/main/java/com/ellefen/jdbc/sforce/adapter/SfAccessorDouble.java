/*
 * Converts floating-point columns between Double and text. Text from XML, typed text and bulk
 * results is parsed with Double.parseDouble. A parse failure is logged at FINE through the
 * context's logger and reported as code 458. Outgoing values are written in plain decimal form,
 * and infinities are refused before they reach the superclass.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.math.BigDecimal;
import java.util.logging.Level;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;

class SfAccessorDouble extends AbstractValueConverter<Double> {
	@SuppressWarnings("hiding")
	static String revision = "$Revision: #7 $";

	static AbstractValueConverter<Double> INSTANCE = new SfAccessorDouble();

	@Override
	public Double parseXml(final Object buffer, final SforceColumnMetaData col,
			final AccessorContext context) throws TypeConversionException {
		char[] cbuf = (char[]) buffer;

		final int cnt = readTextContent(context.reader, cbuf);

		if (cnt < 0)
			return null;

		String strValue = new String(cbuf, 0, cnt);

		try {
			double d = Double.parseDouble(strValue);
			// Any zero, including -0.0 because -0.0 == 0d, maps to the shared DOUBLE_ZERO value.
			if (d == 0d)
				return com.ellefen.phoenix6_00_0307.api.type.TypeValues.DOUBLE_ZERO;
			else
				return d;
		} catch (NumberFormatException e) {
			final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log = context.logger;
			// Logging runs only when FINE is enabled; the shared logger is cleared before
			// col.getText() and the raw text are added.
			if ( log.isFine())
			{
				log.clear();
				log.addField(col.getText(), (Object) strValue);
				log.logThrown(Level.FINE, "SfAccessorDouble.toJava", e);
			}

			throw ErrorFactory.fromCodeAndCause(458, e);
		}
	}

	// convert to plain string form
	@Override
	public Object toObject(final Object o, final SforceColumnMetaData col,
			final AccessorContext context) throws TypeConversionException {
		// Scientific notation is expanded and a point is added if missing: 1.0E10 becomes
		// 10000000000 and then 10000000000.0, 2.5 stays 2.5 and NaN stays NaN.
		double dVal = (Double) o;
		String value = String.valueOf(dVal);
		if (value.indexOf('E') != -1) {
			value = BigDecimal.valueOf(dVal).toPlainString();
		}
		if (value.indexOf('.') == -1 && !Double.isNaN(dVal)) {
			value += ".0";
		}

		return value;
	}

	@Override
	public Object parseValue(final Object src, final SforceColumnMetaData col,
			final AccessorContext context) throws TypeConversionException {
		double d = (java.lang.Double) src;
		// Infinite values are rejected as a bad value for the column; NaN is not checked here and
		// goes on to the superclass.
		if (d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY) {
			throw ErrorFactory.fromBadValue(col, null, Double.toString(d));
		} else
			return super.parseValue(src, col, context);
	}

	@Override
	public Double parseCharSequence(final CharSequence seq,
			final SforceColumnMetaData params, final AccessorContext context)
			throws TypeConversionException {
		if (seq == null || seq.length() < 1)
			return null;

		Double dRet = null;

		try {
			double d = Double.parseDouble(seq.toString());
			// Same zero mapping as parseXml.
			if (d == 0d)
				dRet = com.ellefen.phoenix6_00_0307.api.type.TypeValues.DOUBLE_ZERO;
			else
				dRet = d;
		} catch (NumberFormatException numE) {
			final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log = context.logger;
			if (log.isFine())
			{
				log.clear();
				log.addField(params.getText(), (Object) seq.toString());
				log.logThrown(Level.FINE, "SfAccessorDouble.toJavaFromText", numE);
			}
			throw ErrorFactory.fromCodeAndCause(458, numE);
		} catch (Exception ex) {
			throw ErrorFactory.fromCodeAndCause(458, ex);
		}

		return dRet;
	}

	// obtained from bulk api - convert to java double now
	@Override
	public Double unsupported(final Object value, final SforceColumnMetaData pi,
			final AccessorContext context) throws PhoenixException {
		if (null == value)
			return null;
		else {
			try {
				// A parsed zero is returned as is, not as DOUBLE_ZERO, and empty text fails with
				// code 458 instead of giving null.
				return Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
				final com.ellefen.phoenix6_00_0307.api.core.LogBuilder log = context.logger;
				if ( log.isFine())
				{
					log.clear();
					log.addField(pi.getText(), value);
					log.logThrown(Level.FINE, "SfAccessorDouble.toJavaFromBulk", e);
				}

				throw ErrorFactory.fromCodeAndCause(458, e);
			}
		}
	}

}
