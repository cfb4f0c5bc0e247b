/*
 * Renders a single typed value as a String, then enforces a length limit taken from the
 * inlineBlobByteLength argument. Binary data becomes hex, GUIDs become UUID text, and numbers and
 * booleans use toString. Dates and times go through shared SimpleDateFormat patterns, character
 * data passes through, and structured and interval types are logged as illegal and give null. The
 * formatters are static and shared, so formatTime and formatTimestamp lock each one while
 * formatting. After the switch, a non-null result longer than the limit is either truncated or
 * dropped according to the field's metadata.
 */
package com.ellefen.phoenix6_00_0307.convert;

import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.TypedValue;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

import java.text.SimpleDateFormat;

public class ToStringConverter
	extends ConverterBase
{
    private final static ToStringConverter instance = new ToStringConverter();
    
    public static final String dateFormatPattern          = "yyyy-MM-dd";
    public static final String timestampFormatPattern     = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * The zoned patterns end in Z, which SimpleDateFormat prints as a signed offset such as +0100.
     */
    public static final String timestampZoneFormatPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static final String timeFormatPattern          = "HH:mm:ss.SSS";
    public static final String timeZoneFormatPattern      = "HH:mm:ss.SSSZ";
     
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances are used only inside
     * synchronized blocks. None of them sets a time zone, so the output follows the JVM default
     * zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);
    private static final SimpleDateFormat timeZoneFormat = new SimpleDateFormat(timeZoneFormatPattern);
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(timestampFormatPattern);
    private static final SimpleDateFormat timestampZoneFormat = new SimpleDateFormat(timestampZoneFormatPattern);  
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);  
  
    private ToStringConverter() { }

    public static ConverterBase getInstance()
    {
        return instance;
    }

    @Override
    public Object convert(RestConnection conn, MetaField metadata, DataNode dataValueIn, long inlineBlobByteLength, int flags)
    {
        DataType dtype = dataValueIn.getType();
        TypedValue dataValue = (TypedValue) dataValueIn;
        String outValue;
        
        switch (dtype)
        {
            // These will be logged as unsupported conversions
            case Row:
            case UDT:
            case Tuple:
                logIllegalConversion(metadata, dtype, DataType.VarChar, dataValue.getValue());
                outValue = null;
                break;
                
            case List:
            case Map:
            case Set:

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
                // Collections and intervals take the same refusal as Row, UDT and Tuple above,
                // through a separate branch.
                logIllegalConversion(metadata, dtype, DataType.VarChar, dataValue.getValue());
                outValue = null;
                break;
                
            case Binary:
            case Blob:
            case LongVarBinary:
            case VarBinary:
                // Binary content becomes hex text through DataUtils.toHexString, with no length
                // check.
                outValue = DataUtils.toHexString(((BinaryData) dataValue.getValue()).getBytes());
                break;
                
            case GUID:
                byte[] bytes = ((BinaryData) dataValue.getValue()).getBytes();
                
                // A wrong-length GUID is always logged, but only a short one is dropped. Fewer
                // than 16 bytes gives null, while a longer array is still passed to formatUuid.
                if (bytes.length != 16)
                {
                    logIllegalConversion(metadata, dtype, DataType.VarChar, dataValue.getValue());
                }
                
                outValue = (bytes.length < 16) ? null : DataUtils.formatUuid(bytes);
                break;
                
            case Boolean:
            case Position:
            case TinyInt:
            case SmallInt:
            case Integer:
            case BigInt:
            case Real:
            case Double:
            case Float:
            case Decimal:
            case Numeric:
            case Bit:
                // Each value uses its own toString, so a BigDecimal such as 1E+3 keeps the form
                // BigDecimal.toString gives it.
                outValue = dataValue.getValue().toString();
                break;
                
            case Date:
                outValue = formatTimestamp(dateFormat, (TimestampValue) dataValue.getValue());
                break;
                
            case TimestampWithTimeZone:
                outValue = formatTimestamp(timestampZoneFormat, (TimestampValue) dataValue.getValue());
                break;
                
            case Timestamp:
                outValue = formatTimestamp(timestampFormat, (TimestampValue) dataValue.getValue());
                break;
                
            case TimeWithTimeZone:
                outValue = formatTime(timeZoneFormat, (TimeValue) dataValue.getValue());
                break;
                
            case Time:
                outValue = formatTime(timeFormat, (TimeValue) dataValue.getValue());
                break;

            case Char:
            case NVarChar:
            case VarChar:
            case LongVarChar:
            case Clob:
            case VarCharIgnoreCase:
                outValue = (String) dataValue.getValue();
                break;

            default:
            	// A DataType that has no case here yields null without logging.
            	outValue = null;
        }

        // A limit of 0 means no limit. With a limit of 5, abcdefg becomes abcde when the metadata
        // allows truncation. Otherwise a strict-length field logs the truncation with true and
        // returns null, and if neither flag holds the full string is returned.
        if (outValue != null && inlineBlobByteLength != 0 && outValue.length() > inlineBlobByteLength)
        {
            if (metadata.isTruncationAllowed())
            {
                logTruncation(metadata, dtype, DataType.VarChar, dataValue.getValue(), false);                
                outValue = outValue.substring(0, (int) inlineBlobByteLength);
            }
            else if (metadata.isStrictLength())
            {
            	logTruncation(metadata, dtype, DataType.VarChar, dataValue.getValue(), true);
                outValue = null;
            }
        }
      
        return outValue;
    }
    
  private static String formatTime(SimpleDateFormat fmt, TimeValue d)
  {
    // The fraction is scaled as nanoseconds. secondsOfDay 3661 with fraction 250000000 gives
    // 3661250 ms, which prints as 01:01:01.250 when the default zone is UTC.
    long ms = d.getSecondsOfDay() * 1000L + d.getFraction() / 1000000;
    
    String res;
    // The lock is on the shared formatter passed in, so calls using different patterns do not
    // block each other.
    synchronized (fmt)
    {
      res = fmt.format(new java.util.Date(ms));
    }
    
    return res;
  }
   
  private static String formatTimestamp(SimpleDateFormat fmt, TimestampValue d)
  {
    // Same scaling as formatTime but from epoch seconds, so the Date is an absolute instant and
    // the printed fields depend on the default zone.
    long ms = d.getEpochSeconds() * 1000L + d.getFraction() / 1000000;
    
    String res;
    synchronized (fmt)
    {
      res = fmt.format(new java.util.Date(ms));
    }
    
    return res;
  }
}
