/*
 * Produces a TimestampValue for a Date target, cut to the start of a day when the source is
 * numeric. Integer and the decimal and floating types are read as seconds since the epoch, and
 * BigInt as milliseconds. Either way the count is rounded down to a whole day and passed to
 * TypeValues.timestampOf with the session calendar's raw time-zone offset, which leaves out
 * daylight saving. Text goes to DateTimeType.parseDateTime with the column metadata, timestamp
 * types pass through, and failures or unsupported types are logged and give null.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.DateTimeType;

/**
 * DateConverter Convert a DataNode to DateData
 * 
 */
public class DateConverter extends ConverterBase {
	private static final DateConverter INSTANCE = new DateConverter();

	private DateConverter() {
		
	}

	public static ConverterBase getInstance() {
		return INSTANCE;
	}

	@Override
	public TimestampValue convert(RestConnection con, MetaField metaField, DataNode node, long n, int paramLength) {
		TimestampValue value = null;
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
			case LongVarBinary:
			case VarBinary:
			case GUID:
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
			case Bit:
			case Boolean:
			case Time:
			case TimeWithTimeZone:
			case SmallInt:
			case TinyInt:
				logIllegalConversion(metaField, type, DataType.Date, tv.getValue());
				break;

			case Decimal:
			case Numeric:
			case Double:
			case Float:
			case Real: {

				try {
					// The value's text is parsed as seconds and scaled to milliseconds. floorMod
					// then gives the offset into the day, rounding toward the earlier midnight
					// even for negative values. Example: 90061.5 seconds is 90061500 ms, the
					// remainder is 3661500, and 86400 seconds reaches timestampOf; -1 second gives
					// -86400.
					long dateTime = (long)(Double.parseDouble(tv.getValue().toString()) * 1000.0);
					long deltaMs = Math.floorMod(dateTime, 86400000L); // milliseconds in a day
					value = TypeValues.timestampOf((dateTime - deltaMs) / 1000 /*truncate to midnight*/, 
							0 /*nanos*/, getTimeZoneOffsetSeconds(con));
				} catch (Exception e) {
					value = null;
					String cause = e.getClass().getSimpleName();
					logConversionError(metaField, type, DataType.Date, tv.getValue(), cause);
				}
				break;
			}

			// These conversions are supported.
			case Date:
			case Timestamp:
			case TimestampWithTimeZone: {
				// Timestamps pass through without being cut to midnight.
				value = (TimestampValue) tv.getValue();
				break;
			}

			case Integer:
			{
				// the input Integer param value in seconds is converted = DateTime in millisec
				long dateTime = ((Integer) tv.getValue()).intValue() * 1000L;
				// The 1000L factor makes the product a long, so large second counts cannot
				// overflow int arithmetic. Example: 100000 seconds becomes 100000000 ms and
				// truncates to 86400 seconds.
				long deltaMs = Math.floorMod(dateTime, 86400000L); // milliseconds in a day
				value = TypeValues.timestampOf((dateTime - deltaMs) / 1000 /*truncate to midnight*/, 
						0 /*nanos*/, getTimeZoneOffsetSeconds(con));
				break;
			}
				
			case BigInt:
			{
				// the input long value is taken as milliseconds
				long dateTime = ((Long) tv.getValue()).longValue();
				// Unlike the Integer case, no scaling is applied: 90000000 ms truncates to 86400
				// seconds.
				long deltaMs = Math.floorMod(dateTime, 86400000L); // milliseconds in a day
				value = TypeValues.timestampOf((dateTime - deltaMs) / 1000 /*truncate to midnight*/, 
						0 /*nanos*/, getTimeZoneOffsetSeconds(con));
				break;
			}

			case Char:
			case Clob:
			case LongVarChar:
			case NVarChar:
			case VarChar:
			case VarCharIgnoreCase: {
				String str = (String) tv.getValue();
				try {
					// A parse failure of any kind is logged with the exception's simple class name
					// and leaves value null.
					value = DateTimeType.parseDateTime(str, (ColumnMetaData) metaField.getDefinition());
				} catch (Exception ex) {
					value = null;
					String cause = ex.getClass().getSimpleName();
					logConversionError(metaField, type, DataType.Date, str, cause);
				}
				break;
			}

		}

		return value;
	}
}
