/*
 * Converts a single typed value to a Java Long, returning null when the conversion is refused or
 * fails. The stateless singleton's convert dispatches on the DataType. Unsupported types are
 * logged as illegal conversions, int-backed types widen and BigInt passes through. Floating and
 * decimal values must be whole and within the long range, booleans map to 1 or 0, and strings are
 * parsed in base 10 after one trailing L is dropped.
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

public class ToLongConverter
	extends ConverterBase
{
    private final static ToLongConverter instance = new ToLongConverter();

    private ToLongConverter() {}

    public static ConverterBase getInstance()
    {
        return instance;
    }

    @Override
    public Object convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long batchFlags, int refCursor)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        Long outValue = null;
        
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
                logIllegalConversion(metadata, dtype, DataType.BigInt, dataValue.getValue());
                break;
                
            case Position:
            case SmallInt:
            case TinyInt:
            case Integer:
            	// Position, SmallInt, TinyInt and Integer are all cast to Integer, so each must
            	// hold one; widening to long cannot lose data.
            	outValue = TypeValues.toLong((Integer) dataValue.getValue()); 
                break;
                
            case BigInt:
                // A BigInt value is cast to Long and returned with no range check.
                outValue = (Long) dataValue.getValue();
                break;
                
            case Double:
            case Float:
            case Real:
                double dval = (Double) dataValue.getValue();
                // The range is checked before the cast because (long) clamps large doubles. A
                // fractional value such as 2.75 casts to 2, which differs from the input, so it is
                // logged as a truncation and gives null.
                if (dval > Long.MAX_VALUE || dval < Long.MIN_VALUE)
                    logOutOfRange(metadata, dtype, DataType.BigInt, dataValue.getValue());
                else
                {
                    long lval = (long) dval;
                    
                    if (lval != dval)
                        logTruncation(metadata, dtype, DataType.BigInt, dataValue.getValue(), false);
                    else
                        outValue = TypeValues.cachedLong(lval);
                }
                break;
                
            case Decimal:
            case Numeric:
                BigDecimal decValue = (BigDecimal) dataValue.getValue();

                // The bounds come from DecimalType.LONG_MIN and LONG_MAX, so longValue() runs only
                // on whole values inside them and cannot wrap.
                if (decValue.compareTo(DecimalType.LONG_MAX) > 0 || decValue.compareTo(DecimalType.LONG_MIN) < 0)
                {
                    logOutOfRange(metadata, dtype, DataType.BigInt, dataValue.getValue());
                }
                else if (!isWholeNumber(decValue))
                {
                    logTruncation(metadata, dtype, DataType.BigInt, dataValue.getValue(), false);
                }
                else
                    outValue = TypeValues.cachedLong(decValue.longValue());
                break;
                
            case Bit:
            case Boolean:
                // true maps to 1L and false to the shared LONG_ZERO constant.
                outValue = ((Boolean) dataValue.getValue()).booleanValue() ? 1L : TypeValues.LONG_ZERO;
                break;
             
            case Char:
            case Clob:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
                String inValue = (String) dataValue.getValue();
                
                int len = inValue.length();
                
                // Drops one trailing L, so 42L parses as 42. The len > 0 test keeps an empty
                // string away from charAt(-1); that empty string then fails in parseLong and is
                // logged.
                if (len > 0 && inValue.charAt(len - 1) == 'L')
                	inValue = inValue.substring(0, len - 1);
                
                try 
                {
                    // A failure logs the original value, including any stripped L, with the
                    // exception's simple class name.
                    outValue = TypeValues.cachedLong(Long.parseLong(inValue));
                }
                catch (Exception e)
                {
                    outValue = null;
                    logConversionError(metadata, dtype, DataType.BigInt, dataValue.getValue(), e.getClass().getSimpleName());
                }
                break;

        }
        return outValue;
    }
}
