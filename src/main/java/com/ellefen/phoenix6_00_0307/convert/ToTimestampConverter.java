/*
 * Converts a single typed value to a TimestampValue, returning null when the conversion is refused
 * or fails. Numeric values are read as seconds, or as milliseconds for BigInt, and combined with
 * the connection's offset from getTimeZoneOffsetSeconds. Strings are unwrapped from a
 * datetime'...' or dateTimeOffset'...' literal and parsed by DateTimeType against the column
 * definition. Date and timestamp values pass through unchanged, while Time values are refused
 * along with binary, structured, interval, boolean and small integer types.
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

public class ToTimestampConverter
	extends ConverterBase
{
    private final static ToTimestampConverter instance = new ToTimestampConverter();
    
    private ToTimestampConverter() { }

    public static ConverterBase getInstance()
    {
        return instance;
    }
    
    @Override
    public TimestampValue convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long batchFlags, int refCursor)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        TimestampValue outValue = null;
        
        // Every case from Row through TinyInt, Time and TimeWithTimeZone among them, shares one
        // illegal-conversion log. A DataType that has no case gives null silently.
        switch (dtype)
        {
            case Row:
            case UDT:
            case Tuple:
            case List:
            case Map:
            case Set:
                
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
            case IntervalMonth:
            case IntervalMinute:
            case IntervalMinuteToSecond:
            case IntervalSecond:
            case IntervalYear:
            case IntervalYearToMonth:
            case IntervalHourToSecond:
            
            case Position:
            case Bit:
            case Boolean:
            case Time:
            case TimeWithTimeZone:
            case SmallInt:
            case TinyInt:
            
                logIllegalConversion(metadata, dtype, DataType.Timestamp, dataValue.getValue());
                break;
                
            case Decimal:
            case Numeric:
            case Double:
            case Float:
            case Real:
				try {
					
	            	Double secondsAndFrationOfASecond = Double.parseDouble(dataValue.getValue().toString());

	            	// Seconds stay a long here, so values beyond the int range are kept. 1.25
	            	// gives seconds 1 and nanos 250000000.
	            	long seconds = (long) (double) secondsAndFrationOfASecond;
	            	int nanos = (int)((long) (secondsAndFrationOfASecond * 1000000000.0) % 1000000000L);
	            	
					outValue = TypeValues.timestampOf(seconds, nanos, getTimeZoneOffsetSeconds(conn));
				}
		        catch (Exception e)
                {
                    outValue = null;
		        	String errorMessage = e.getClass().getSimpleName();
                    logConversionError(metadata, dtype, DataType.Timestamp, dataValue.getValue(), errorMessage);
                }
                break;
                
            case Date:
            case Timestamp:
            case TimestampWithTimeZone:
                // Date and both timestamp forms are returned by the cast alone, with no zone
                // change.
                outValue = (TimestampValue) dataValue.getValue();
                break;
                
            case Integer:
                // An Integer is taken as whole seconds with zero nanos.
                outValue = TypeValues.timestampOf((Integer) dataValue.getValue(), 0, getTimeZoneOffsetSeconds(conn));
                break;

            case BigInt:
                long sAndF = (Long) dataValue.getValue();
                // BigInt is read as milliseconds: 1500 gives 1 second and 500000000 nanos, and the
                // seconds stay long.
                outValue = TypeValues.timestampOf(sAndF / 1000, (int)(sAndF % 1000) * 1000000, getTimeZoneOffsetSeconds(conn));
                break;
                
            case Char:
            case Clob:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
        	    String inValue = (String) dataValue.getValue();
        	    
        	    // Only text ending in a quote is unwrapped, and only for the exact prefixes
        	    // datetime' and dateTimeOffset'. The first cut uses dateTime', which has the same
        	    // nine-character length, so it lands right after the prefix. Each length test
        	    // keeps a bare prefix from producing an inverted range.
        	    if (inValue.length() > 0 && inValue.charAt(inValue.length() - 1) == '\'')
        	    {
        	    	 if (inValue.startsWith("datetime'") && inValue.length() > "datetime'".length())
        	    		inValue = inValue.substring("dateTime'".length(), inValue.length() - 1);
        	    	 else if (inValue.startsWith("dateTimeOffset'") && inValue.length() > "dateTimeOffset'".length())
        	    		inValue = inValue.substring("dateTimeOffset'".length(), inValue.length() - 1);
        	    }
        	    
                try
                {
                	// Parsing goes to DateTimeType with the field definition cast to
                	// ColumnMetaData. Any exception, including a failed cast, is logged with its
                	// simple class name and gives null.
                	outValue = DateTimeType.parseDateTime(inValue, (ColumnMetaData) metadata.getDefinition());
                }
                catch (Exception e)
                {
                    outValue = null;
                    logConversionError(metadata, dtype, DataType.Timestamp, dataValue.getValue(), e.getClass().getSimpleName());
                }
                break;
        }
        return outValue;
    }
}
