/*
 * Turns a typed node value into a BigDecimal and then enforces a precision limit. Text is parsed
 * after dropping one trailing m or M, and whole numbers and booleans (as 1 or 0) become exact
 * decimals. Doubles are either rounded to 34 digits or expanded exactly. When precision is
 * nonzero, any result with more significant digits than that is logged and replaced by null,
 * whatever its source.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * DecimalConverter - Convert a DataNode to BigDecimal
 * 
 * 
 */
public class DecimalConverter extends ConverterBase {
	private static final DecimalConverter INSTANCE = new DecimalConverter();

	private DecimalConverter() {
	}

	public static ConverterBase getInstance() {
		return INSTANCE;
	}

	@Override
	public BigDecimal convert(RestConnection con, MetaField metaField, DataNode node, long precision, int scale) {
		BigDecimal value = null;
		DataType type = node.getType();
		TypedValue tv = (TypedValue) node;

		switch (type) {

			// These conversions are not supported.
			case Row:
			case UDT:
			case Tuple:
			case Set:
			case List:
			case Map:
			case Binary:
			case Blob:
			case GUID:
			case Date:
			case IntervalDay:
			case IntervalDayToHour:
			case IntervalDayToMinute:
			case IntervalDayToSecond:
			case IntervalHour:
			case IntervalHourToMinute:
			case IntervalHourToSecond:
			case IntervalMinute:
			case IntervalMinuteToSecond:
			case IntervalMonth:
			case IntervalSecond:
			case IntervalYear:
			case IntervalYearToMonth:
			case LongVarBinary:
			case Position:
			case Time:
			case TimeWithTimeZone:
			case Timestamp:
			case TimestampWithTimeZone:
			case VarBinary:
				logIllegalConversion(metaField, type, DataType.Decimal, tv.getValue());
				break;

			case Char:
			case LongVarChar:
			case NVarChar:
			case VarChar:
			case VarCharIgnoreCase:
			case Clob:
			{
				String str = (String) tv.getValue();
				int len = str.length();

				// remove the trailing 'm' or 'M'
				if (len > 0
						&& ((str.charAt(len - 1) == 'm') || (str.charAt(len - 1) == 'M'))) {
					// Example: "12.5m" is parsed as 12.5. An empty or non-numeric string makes the
					// constructor throw NumberFormatException; its message is logged and value
					// stays null.
					str = str.substring(0, len - 1);
				}

				try {
					value = new BigDecimal(str);
				} catch (NumberFormatException e) {
					logConversionError(metaField, type, DataType.Decimal, tv.getValue(), e.getMessage());
				}
				break;
			}

			// These conversions are supported.
			case Numeric:
			case Decimal: {

				value = (BigDecimal) tv.getValue();
				break;
			}

			case BigInt: {
				long val = ((Long) tv.getValue()).longValue();
				value = new BigDecimal(val);
				break;
			}

			case Double:
			case Float:
			case Real: {

				// Only a precision of 34 rounds with DECIMAL128. Otherwise the exact binary value
				// is kept, so 0.1 becomes a 55-digit decimal that fails any precision limit from 1
				// to 54.
				if (precision == 34) { // MathContext.DECIMAL128.getPrecision
					value = new BigDecimal(((Double) tv.getValue())
							.doubleValue(), MathContext.DECIMAL128);
				} else {
					value = new BigDecimal(((Double) tv.getValue()).doubleValue());
				}
				break;
			}

			case Integer:
			case SmallInt:
			case TinyInt: {
				value = new BigDecimal(((Integer) tv.getValue()).intValue());
				break;
			}

			case Bit:
			case Boolean: {

				int val = ((Boolean) tv.getValue()).booleanValue() ? 1 : 0;
				value = new BigDecimal(val);
				break;
			}
		}

		// precision() counts the digits of the unscaled value. Example: with precision 5, "123456"
		// (6 digits) becomes null, while 0.001 (precision 1) passes.
		if (value != null && precision != 0 && value.precision() > precision) {
			logTruncation(metaField, type, DataType.Decimal, tv.getValue(), true);
			value = null;
		}

		return value;
	}
}
