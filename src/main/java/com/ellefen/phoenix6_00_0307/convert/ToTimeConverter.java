/*
 * Converts a single typed value to a TimeValue, or to null on refusal or failure. Numbers are read
 * as seconds, or as milliseconds for BigInt, and combined with the connection's offset from
 * getTimeZoneOffsetSeconds. Strings are parsed by TimeHandler against the field's column
 * definition, and date and time values pass straight through. Binary, GUID, structured, interval,
 * boolean and small integer types are logged as illegal conversions.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.zephyr.type.TimeHandler;

public class ToTimeConverter
	extends ConverterBase
{
    private final static ToTimeConverter instance = new ToTimeConverter();
    
    private ToTimeConverter() { }

    public static ConverterBase getInstance()
    {
        return instance;
    }
    
    @Override
    public TimeValue convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long batchFlags, int refCursor)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        TimeValue outValue = null;
        
        // Every case from Row down to TinyInt falls through to the single illegal-conversion log.
        // A DataType that has no case gives null silently.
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
            case SmallInt:
            case TinyInt:
            
                logIllegalConversion(metadata, dtype, DataType.Time, dataValue.getValue());
                break;
                
            case Decimal:
            case Numeric:
            case Double:
            case Float:
            case Real:
				try {
					
	            	// The value goes to text and is parsed back as a double, so a Decimal keeps
	            	// only the digits a double can hold, and any parse failure lands in the catch
	            	// below.
	            	Double secondsAndFrationOfASecond = Double.parseDouble(dataValue.getValue().toString());

	            	// Whole seconds come from truncation toward zero, and nanos from the scaled
	            	// remainder. 3.5 gives seconds 3 and nanos 500000000, while -1.25 gives -1 and
	            	// -250000000.
	            	int seconds = (int)(long) (secondsAndFrationOfASecond * 1);
	            	int nanos = (int)((long) (secondsAndFrationOfASecond * 1000000000.0) % 1000000000L);
	            	
					outValue = TypeValues.timeOf(seconds, nanos, getTimeZoneOffsetSeconds(conn));
				}
		        catch (Exception e)
                {
                    outValue = null;
		        	String errorMessage = e.getClass().getSimpleName();
                    logConversionError(metadata, dtype, DataType.Time, dataValue.getValue(), errorMessage);
                }
                break;
                
            case Date:
            case Time:
            case TimeWithTimeZone:
            case Timestamp:
            case TimestampWithTimeZone:
                // These types are returned by the cast alone, with no conversion and no zone
                // adjustment.
                outValue = (TimeValue) dataValue.getValue();
                break;
                
            case Integer:
                // An Integer is taken as whole seconds with zero nanos.
                outValue = TypeValues.timeOf((Integer) dataValue.getValue(), 0, getTimeZoneOffsetSeconds(conn));
                break;

            case BigInt:
                long sAndF = (Long) dataValue.getValue();
                // BigInt is read as milliseconds: 90061500 gives 90061 seconds and 500000000
                // nanos.
                outValue = TypeValues.timeOf((int)(sAndF / 1000), (int)(sAndF % 1000) * 1000000, getTimeZoneOffsetSeconds(conn));
                break;
                
            case Char:
            case Clob:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
        	    String inValue = (String) dataValue.getValue();
        	    
        	    // Strips a time'...' wrapper, so time'10:15:30' parses as 10:15:30. The length
        	    // check keeps the bare text time' from producing an inverted substring.
        	    if (inValue.startsWith("time'") && inValue.length() > "time'".length() && inValue.charAt(inValue.length() - 1) == '\'')
        	    	inValue = inValue.substring("time'".length(), inValue.length() - 1);
        	    
                try
                {
                	// Parsing is left to TimeHandler with the field definition cast to
                	// ColumnMetaData. Any exception, including a failed cast, is logged with its
                	// simple class name and gives null.
                	outValue = TimeHandler.parseTime(inValue, (ColumnMetaData) metadata.getDefinition());
                }
                catch (Exception e)
                {
                    outValue = null;
                    logConversionError(metadata, dtype, DataType.Time, dataValue.getValue(), e.getClass().getSimpleName());
                }
                break;
        }
        return outValue;
    }
}
