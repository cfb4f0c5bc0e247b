/*
 * Converts a single typed value to a 16-byte GUID held as BinaryData, returning null whenever the
 * value cannot be converted. The one instance holds no state, so every caller shares it through
 * getInstance. convert switches on the value's DataType. Structured, temporal, numeric and boolean
 * types are only logged as illegal conversions. GUID, character and binary inputs each take their
 * own path to a 16-byte result, and range or truncation problems are logged through the
 * ConverterBase helpers.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

import java.util.UUID;

public class ToGuidConverter
    extends ConverterBase
{
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private final static ToGuidConverter instance = new ToGuidConverter();

    private ToGuidConverter() { }

    public static ConverterBase getInstance()
    {
        return instance;
    }

    @Override
    public Object convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long batchFlags, int refCursor)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        BinaryData outValue = null;
        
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
            case Decimal:
            case Numeric:
            case Date:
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
            case BigInt:
            case Bit:
            case Boolean:
            case Double:
            case Float:
            case Integer:
            case Position:
            case Real:
            case SmallInt:
            case TinyInt:
                logIllegalConversion(metadata, dtype, DataType.GUID, dataValue.getValue());
                break;

            case GUID:
                // A GUID value is returned as it is. A length other than 16 is logged as out of
                // range, but the value is still returned rather than dropped.
                outValue = (BinaryData) dataValue.getValue();
                if (outValue.getLength() != 16)
                    logOutOfRange(metadata, dtype, DataType.GUID, dataValue.getValue());
                break;
                
            case Char:
            case Clob:
            case LongVarChar:
            case NVarChar:
            case VarChar:
            case VarCharIgnoreCase:
        		String uuidString = (String) dataValue.getValue();
        	    // Strips a guid'...' wrapper, so guid'123e4567-e89b-12d3-a456-426614174000' parses
        	    // as the bare UUID. The length test keeps the bare text guid' from giving
        	    // substring(5, 4), which would throw.
        	    if (uuidString.length() > "guid'".length() && uuidString.startsWith("guid'") && uuidString.charAt(uuidString.length() - 1) == '\'')
        	    	uuidString = uuidString.substring("guid'".length(), uuidString.length() - 1);
        	    
                try
                {
                    // Any parse failure, such as text that is not a UUID, is caught and logged as
                    // an illegal conversion, and outValue stays null.
                    outValue = TypeValues.bitsFromUuid(UUID.fromString(uuidString));
                }
                catch (Exception e)
                {
                	logIllegalConversion(metadata, dtype, DataType.GUID, dataValue.getValue());
                }
                break;
                
            case Blob:
            case Binary:
            case LongVarBinary:
            case VarBinary:
                BinaryData val = (BinaryData) dataValue.getValue();

                // Exactly 16 bytes pass through. Fewer are logged as out of range and give null.
                // More are cut to the first 16 and logged as a truncation, so a 20-byte value
                // keeps bytes 0 to 15.
                if (val.getLength() == 16)
                {
                    outValue = val;
                }
                else if (val.getLength() < 16)
                {
                    logOutOfRange(metadata, dtype, DataType.GUID, dataValue.getValue());
                }
                else
                {
                    byte[] outBytes = new byte[16];
                    System.arraycopy(val.getBytes(), 0, outBytes, 0, 16);
                    outValue = TypeValues.bitsFromBytes(outBytes);
                    logTruncation(metadata, dtype, DataType.GUID, dataValue.getValue(), false);
                }
                break;
        }
        
        return outValue;
    }
}
