/*
 * Maps a typed node value to a Boolean, with null standing for a value that has no true/false
 * meaning. Text, integer, decimal, floating and binary sources count only when they spell or hold
 * exactly one or zero; text also accepts TRUE/FALSE and T/F. Other numeric or binary values give
 * null with an out-of-range or truncation message. Temporal, interval and collection types are
 * logged as illegal, while Boolean and Bit pass through unchanged.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;

import java.math.BigDecimal;

/**
 * BooleanConverter Convert a DataNode to BooleanData
 * 
 */
public class BooleanConverter extends ConverterBase {
	private static final BooleanConverter INSTANCE = new BooleanConverter();

	private BooleanConverter() {
	}

	public static ConverterBase getInstance() {
		return INSTANCE;
	}

	@Override
	public Boolean convert(RestConnection con, MetaField metaField, DataNode node, long n, int paramLength) {
		Boolean value = null;
		DataType type = node.getType();
		TypedValue tv = (TypedValue) node;

		// There is no default branch, so a type not listed here leaves value null with nothing
		// logged.
		switch (type) {

			// These conversions are not supported.
			case Row:
			case UDT:
			case Tuple:
			case Set:
			case List:
			case Map:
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
			case Position:
			case Time:
			case TimeWithTimeZone:
			case Timestamp:
			case TimestampWithTimeZone:
				logIllegalConversion(metaField, type, DataType.Boolean, tv.getValue());
				break;

			case Char:
			case LongVarChar:
			case NVarChar:
			case VarChar:
			case VarCharIgnoreCase:
			case Clob:
			{
				// Trimming and upper-casing make the match ignore case and surrounding spaces, so
				// " true " and "t" both give true. Text matching none of the six words falls out
				// of the switch as null with nothing logged.
				String str = ((String) tv.getValue()).trim().toUpperCase();
				if (str.equals("TRUE")) {
					return true;
				}

				if (str.equals("FALSE")) {
					return false;
				}

				if (str.equals("T")) {
					return true;
				}

				if (str.equals("F")) {
					return false;
				}

				if (str.equals("1")) {
					return true;
				}

				if (str.equals("0")) {
					return false;
				}
				break;
			}

			case BigInt: {
				long val = ((Long) tv.getValue()).longValue();
				if (val == 1) {
					value = true;
					break;
				}

				if (val == 0) {
					value = false;
					break;
				}

				logOutOfRange(metaField, type, DataType.Boolean, tv.getValue());
				break;
			}

			case Numeric:
			case Decimal: {
				BigDecimal val = ((BigDecimal) tv.getValue());
				// compareTo ignores the scale, so 1.0 and 0.00 match ONE and ZERO too.
				if (val.compareTo(BigDecimal.ONE) == 0) {
					value = true;
					break;
				}

				if (val.compareTo(BigDecimal.ZERO) == 0) {
					value = false;
					break;
				}

				logOutOfRange(metaField, type, DataType.Boolean, tv.getValue());
				break;
			}

			case Double:
			case Float:
			case Real: {
				double val = ((Double) tv.getValue()).doubleValue();
				// Only exact 1.0 and 0.0 match. -0.0 equals 0.0 under == and gives false, while
				// 0.999 is logged as out of range.
				if (val == 1.0) {
					value = true;
					break;
				}

				if (val == 0.0) {
					value = false;
					break;
				}

				logOutOfRange(metaField, type, DataType.Boolean, tv.getValue());
				break;
			}

			case Integer:
			case SmallInt:
			case TinyInt: {
				int val = ((Integer) tv.getValue()).intValue();
				if (val == 1) {
					value = true;
					break;
				}

				if (val == 0) {
					value = false;
					break;
				}

				logOutOfRange(metaField, type, DataType.Boolean, tv.getValue());
				break;
			}

			// These conversions are supported.
			case Bit:
			case Boolean: {
				value = (Boolean) tv.getValue();
				break;
			}

			case Binary:
			case Blob:
			case LongVarBinary:
			case VarBinary: {
				// A single byte holding 1 or 0 reads as true or false. An array longer than one
				// byte gets a truncation message and stays null. An empty array, or any other
				// single byte, is logged as out of range.
				byte[] bytes = ((BinaryData) tv.getValue()).getBytes();
				if (bytes.length > 1) {
					logTruncation(metaField, type, DataType.Boolean, tv.getValue(), false);
					break;
				}

				if (bytes.length == 1 && bytes[0] == 1) {
					value = true;
					break;
				}

				if (bytes.length == 1 && bytes[0] == 0) {
					value = false;
					break;
				}

				logOutOfRange(metaField, type, DataType.Boolean, tv.getValue());
				break;
			}

		}

		return value;
	}
}
