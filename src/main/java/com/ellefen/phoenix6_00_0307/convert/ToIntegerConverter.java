/*
 * Converts a single typed value to a Java Integer, or to null when the conversion is refused or
 * fails. The shared singleton holds no state, and convert dispatches on the value's DataType.
 * Unsupported types are logged as illegal conversions and narrower integers pass through. Wider or
 * fractional numbers are checked against the int range and for a lost fraction, booleans become 1
 * or 0, and strings are parsed in base 10. Most refusals go through a ConverterBase logging helper
 * and return null.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.sql.types.DecimalType;

import java.math.BigDecimal;

public class ToIntegerConverter
	extends ConverterBase
{
    private final static ToIntegerConverter instance = new ToIntegerConverter();
    
    private ToIntegerConverter() {}

    public static ConverterBase getInstance()
    {
        return instance;
    }

    @Override
    public Object convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long batchFlags, int refCursor)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        Integer outValue = null;
        
        // A DataType that has no case here leaves outValue null and logs nothing.
        switch (dtype)
        {
            // These types are not supported for conversion
            case List:
            case Map:
            case Set:
            case Tuple:
            case Row:
            case UDT:
            case Binary:
            case Blob:
            case Date:
            case GUID:
            case Time:
            case TimeWithTimeZone:
            case Timestamp:
            case TimestampWithTimeZone:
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
            case LongVarBinary:
            case VarBinary:
                logIllegalConversion(metadata, dtype, DataType.Integer, dataValue.getValue());
                break;
                
            case Position:
            case SmallInt:
            case Integer:
            	// These types are cast to Integer, so each must already hold one, and the value is
            	// only passed through TypeValues.cachedInteger.
            	outValue = TypeValues.cachedInteger((Integer) dataValue.getValue());
                break;
                
            case TinyInt:
				// with flag bit 2 set, a tiny int may arrive as a hexadecimal string
				if (((conn.getBatchSize() & 2) != 0) && (dataValue.getValue() instanceof String)) 
	            {
	    			outValue = Integer.parseInt((String) dataValue.getValue(), 16);
				}
				else
				{
					outValue = TypeValues.cachedInteger((Integer) dataValue.getValue());					
				}
                break;
                
            case BigInt:
                long lval = (Long) dataValue.getValue();
                
                // Longs outside the int range are logged and give null. Inside it, for example
                // 70000L, toInteger narrows them without loss.
                if (lval > Integer.MAX_VALUE || lval < Integer.MIN_VALUE)
                    logOutOfRange(metadata, dtype, DataType.Integer, dataValue.getValue());
                else
                    outValue = TypeValues.toInteger(lval);
                break;
                
            case Double:
            case Float:
            case Real:
                double dval = (Double) dataValue.getValue();
                // The range is checked before the cast because (int) clamps out-of-range doubles.
                // Any lost fraction is then refused, so 3.0 gives 3 but 3.5 is logged as a
                // truncation and gives null. NaN passes both range tests, casts to 0, and is
                // refused because 0 != NaN.
                if (dval > Integer.MAX_VALUE || dval < Integer.MIN_VALUE)
                    logOutOfRange(metadata, dtype, DataType.Integer, dataValue.getValue());
                else
                {
                    int ival = (int) dval;
                    
                    if (ival != dval)
                        logTruncation(metadata, dtype, DataType.Integer, dataValue.getValue(), false);
                    else
                        outValue = TypeValues.cachedInteger(ival);
                }
                break;
                
            case Decimal:
            case Numeric:
                BigDecimal decValue = (BigDecimal) dataValue.getValue();

                // Out-of-range values are refused first and then any value isWholeNumber rejects.
                // intValue() is therefore reached only for whole values within
                // DecimalType.INTEGER_MIN to INTEGER_MAX, where it cannot wrap.
                if (decValue.compareTo(DecimalType.INTEGER_MAX) > 0 || decValue.compareTo(DecimalType.INTEGER_MIN) < 0)
                {
                    logOutOfRange(metadata, dtype, DataType.Integer, dataValue.getValue());
                }
                else if (!isWholeNumber(decValue))
                {
                    logTruncation(metadata, dtype, DataType.Integer, dataValue.getValue(), false);
                }
                else
                    outValue = TypeValues.cachedInteger(decValue.intValue());
                break;
                
            case Bit:
            case Boolean:
                // true maps to 1 and false to the shared INTEGER_ZERO constant.
                outValue = ((Boolean) dataValue.getValue()).booleanValue() ? 1 : TypeValues.INTEGER_ZERO;
                break;
                
            case Char:
            case Clob:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
                String inValue = (String) dataValue.getValue();

                try
                {
                    // Only plain base-10 text parses. Input such as " 42" with a space, "1.0", or
                    // a number beyond the int range throws; the input is then logged with the
                    // exception's simple class name.
                    outValue = TypeValues.cachedInteger(Integer.parseInt(inValue));
                }
                catch (Exception e)
                {
                    outValue = null;
                    logConversionError(metadata, dtype, DataType.Integer, inValue, e.getClass().getSimpleName());
                }
                break;
        }
        return outValue;
    }
}
