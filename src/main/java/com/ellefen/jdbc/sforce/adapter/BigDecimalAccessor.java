/*
 * Converts decimal column values between text and BigDecimal, and turns BigDecimal values back
 * into plain decimal text. The read paths (parseXml, parseCharSequence, unsupported) build a
 * BigDecimal from text. parseXml and unsupported round it to the column scale; all three pass the
 * result through TypeValues.normalizeDecimal. On bad text they log the column and the raw text at
 * FINE, then throw the error for code 458. The write paths (parseValue, passThrough) go through
 * checkScale, which rejects a value whose scale is larger than the column's instead of rounding
 * it.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

import java.math.BigDecimal;
import java.util.logging.Level;

/**
 * Accessor for decimal values.
 */
class BigDecimalAccessor extends AbstractValueConverter<BigDecimal> {

    /**
     * $Revision: #5 $
     */
    static String revision = "$Revision: #5 $";

    /**
     * Singleton instance.
     */
    static AbstractValueConverter<BigDecimal> instance = new BigDecimalAccessor();
    
    /**
     * The buffer must be a char[]. readTextContent fills it and returns the length, and a negative
     * length means there is no content, so the result is null. Extra digits are rounded half-even.
     * For example, with column scale 2, "1.235" becomes 1.24 and "1.225" becomes 1.22.
     */
    @Override
    public BigDecimal parseXml(Object buffer, SforceColumnMetaData type, AccessorContext ctx) throws TypeConversionException {
        char[] sfCharBuffer = (char[]) buffer;
        int len = readTextContent(ctx.reader, sfCharBuffer);

        if (len < 0) {
            return null; // No content
        } else {
        	try {
        		BigDecimal bd = new BigDecimal(sfCharBuffer, 0, len);
        		int idScale = type.getScale();
        		if (bd.scale() > idScale) {
        			bd = bd.setScale(idScale, BigDecimal.ROUND_HALF_EVEN);
        		}
        		return TypeValues.normalizeDecimal(bd);
        	} catch (NumberFormatException e) {
                // The logger is cleared and filled only when FINE is enabled, so the raw text is
                // copied into a String only when it will be logged.
                LogBuilder logger = ctx.logger;
                if (logger.isFine()) {
                    logger.clear();
                    logger.addField(type.getText(), (Object) new String(sfCharBuffer, 0, len));
                    logger.logThrown(Level.FINE, "SfAccessorBigDecimal.toJava", e);
                }
        		throw ErrorFactory.fromCodeAndCause(458, e);
        	}
        }
    }

    @Override
    public Object toObject(Object value, SforceColumnMetaData type, AccessorContext ctx) throws TypeConversionException {
        // toPlainString avoids exponent notation, and a missing point gets ".0" added. For
        // example, 1E+3 gives "1000" and then "1000.0", while 12.5 stays "12.5".
        String stringVal = ((BigDecimal) value).toPlainString();
        if (stringVal.indexOf('.') == -1) {
            stringVal += ".0";
        }
        return stringVal;
    }
    
    /**
     * Trailing zeros count toward the scale. With column scale 2, both 1.234 and 1.200 (scale 3)
     * raise valueBeyondRange with the text "(scale 2)", while 1.20 passes.
     */
    private static BigDecimal checkScale(BigDecimal bd, SforceColumnMetaData type, AccessorContext ctx) throws TypeConversionException {
		int maxScale = type.getScale();
		if (bd.scale() > maxScale) {
			throw ctx.session.getErrors().valueBeyondRange(bd, "(scale " + maxScale + ")");
		}
		return bd;    	
    }

    @Override
    public Object parseValue(Object value, SforceColumnMetaData type, AccessorContext ctx) throws TypeConversionException {
        BigDecimal bd =  checkScale((BigDecimal) value, type, ctx);
        // The value is scale-checked before the base conversion runs, so an oversized scale never
        // reaches it.
        return super.parseValue(bd, type, ctx);
    }
    
    @Override
    public Object passThrough(Object value, SforceColumnMetaData type, AccessorContext ctx) throws TypeConversionException {
        BigDecimal bd =  checkScale((BigDecimal) value, type, ctx);
        // Output is the plain string from toObject, so the same ".0" rule applies here.
        return toObject(bd, type, ctx);
    }


    @Override
    public BigDecimal parseCharSequence(CharSequence charSequence, SforceColumnMetaData sfType, AccessorContext ctx) throws TypeConversionException {
        // Clear columns with empty String as data to be null.
        if (charSequence == null || charSequence.length() < 1) {
            return null;
        }
        BigDecimal bd;
        try {
            bd = new BigDecimal(charSequence.toString());
        } catch (NumberFormatException e) {
            LogBuilder logger = ctx.logger;
            if (logger.isFine()) {
                logger.clear();
                logger.addField(sfType.getText(), (Object) charSequence.toString());
                logger.logThrown(Level.FINE, "SfAccessorBigDecimal.toJavaFromText", e);
            }
            throw ErrorFactory.fromCodeAndCause(458, e);
        } catch (Exception e) {
        	throw ErrorFactory.fromCodeAndCause(458, e);
		}
        return TypeValues.normalizeDecimal(bd);
    }
    
    @Override
    public BigDecimal unsupported(Object value, SforceColumnMetaData type, AccessorContext ctx) throws PhoenixException {
        // A null value gives null. Any non-null value must be a String; otherwise the cast throws
        // ClassCastException, which this method does not catch.
        if (value == null) {
            return null;
        }
        try {
            BigDecimal bd = new BigDecimal((String)value);
            int idScale = type.getScale();
            if (bd.scale() > idScale) {
                bd = bd.setScale(idScale, BigDecimal.ROUND_HALF_EVEN);
            }
            return TypeValues.normalizeDecimal(bd);
        } catch (NumberFormatException e) {
            LogBuilder logger = ctx.logger;
            if (logger.isFine()) {
                logger.clear();
                logger.addField(type.getText(), value);
                logger.logThrown(Level.FINE, "SfAccessorBigDecimal.toJavaFromBulk", e);
            }
            throw ErrorFactory.fromCodeAndCause(458, e);
        }
    }
}
