/*
 * Converts date column values between text and TimestampValue. parseValue reads the column's
 * formatting pattern and either takes the text as epoch milliseconds or parses it with a formatter
 * from the DateTimeType cache, then truncates the result to midnight in the thread context
 * calendar. toText renders yyyy-MM-dd through that same calendar, while toObjectValue uses one
 * static formatter shared by all threads. Every shared formatter or buffer is used only inside a
 * synchronized block.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;
import com.ellefen.phoenix6_00_0307.sql.ThreadContext;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateType extends AbstractDataType<TimestampValue>
{
    /**
     * Shared instance; the class declares no per-instance fields.
     */
    static public DateType INSTANCE = new DateType();

    public TimestampValue parseValue(Object sValue, ColumnMetaData column, RestConnection conn) throws PhoenixException
    {
        long lValue;

        String sPattern = column.getFormatting();

        if (sPattern == "EPOCH") {
            // EPOCH text is read as milliseconds and skips the midnight truncation below; text
            // that is not a number makes Long.valueOf throw NumberFormatException.
            lValue = Long.valueOf((String)sValue);
        } else {
            if ((sPattern == "ODATA2") && (((String)sValue != null) && ((String)sValue).startsWith("date"))) {
                // The quoted literals in this pattern match the leading date word and the quotes
                // around the yyyy-MM-dd part.
                sPattern = "'date'''yyyy-MM-dd''";
            } else if ((sPattern == null) ||
                sPattern.isEmpty() ||
                (sPattern == "ISO") ||
                (sPattern == "ODATA2") ||
                (sPattern == "ODATA4")) {
                // Any other non-empty pattern is handed to SimpleDateFormat unchanged.
                sPattern = "yyyy-MM-dd";
            }
            // SimpleDateFormat is not thread-safe, so both the lookup and the parse happen under
            // the cache lock.
            synchronized (DateTimeType.formatCache) {
              SimpleDateFormat format = DateTimeType.getFormat(sPattern);
              try {
                lValue = format.parse((String)sValue).getTime();
              }
              catch (ParseException e) {
                // Read-only columns, and columns whose type has the read-only flag, yield a null
                // result instead of an exception.
                if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag())
                  {
                    return null;
                  }
                throw ErrorFactory.fromBadValue(column, e, null);
              }
            }
            // Truncate the parsed value to midnight in the context calendar
            ThreadContext context = ThreadContext.current();
            GregorianCalendar cal = context.getCalendar();
            // The calendar belongs to the thread context and is reused, so it is reset before each
            // use.
            cal.clear();
            cal.setTimeInMillis(lValue);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // For example, a parsed instant at 13:45 becomes 00:00 of the same day in the context
            // calendar's time zone.
            lValue = cal.getTimeInMillis();
        }
        return TypeValues.timestampFromMillis(lValue);
    }

    public String toText(TimestampValue value, ColumnMetaData column, RestConnection conn) throws PhoenixException
    {
        // The column and connection are not used.
        return formatEpoch(value);
    }

    public String toObjectValue(TimestampValue value, ColumnMetaData column, RestConnection conn) throws PhoenixException
    {
        String sPattern = column.getColumnType().getFormat();
        if (value == null) {
            // A null value becomes the literal text null for the OData formats and an empty string
            // otherwise.
            return (sPattern == "ODATA2" || sPattern == "ODATA4" ? "null" : "");
        }
        if (sPattern == "ODATA2") { return "date'" + formatIsoDate(value) + '\''; }
        if (sPattern == "ODATA4") { return formatIsoDate(value); }
        return formatIsoDate(value);
    }

    @Override
    public String formatValue(Object value, Object column, Object conn) throws PhoenixException
    {
        return ValueFormatter.formatDate(value == null ? null
                : TypeValues.dateFromSeconds(((TimestampValue) value).getEpochSeconds()));
    }

    private static String formatIsoDate(TimestampValue value)
    {
        // The fraction is dropped, and isoDateFormat uses the JVM default time zone rather than
        // the context calendar.
        long millis = value.getEpochSeconds() * 1000L;
        Date d = new Date(millis);
        synchronized (isoDateFormat) {
            return isoDateFormat.format(d);
        }
    }

    /**
     * yyyy-MM-dd of the value in the context calendar, the calendar parse truncates to midnight in.
     */
    private static String formatEpoch(TimestampValue value)
    {
        // The fraction is divided down to milliseconds, so 250000000 adds 250 ms.
        long millis = value.getEpochSeconds() * 1000L + value.getFraction() / 1000000;
        ThreadContext context = ThreadContext.current();
        GregorianCalendar cal = context.getCalendar();
        char[] buf = context.getCharBuffer(30);
        // The character buffer is shared through the context, so writing into it is serialized.
        synchronized (buf) {
            cal.setTimeInMillis(millis);
            int pos = appendDigits(buf, 0, cal.get(Calendar.YEAR), 4);
            buf[pos++] = '-';
            // Calendar.MONTH counts from zero, so one is added.
            pos = appendDigits(buf, pos, cal.get(Calendar.MONTH) + 1, 2);
            buf[pos++] = '-';
            pos = appendDigits(buf, pos, cal.get(Calendar.DAY_OF_MONTH), 2);
            return new String(buf, 0, pos);
        }
    }

    /**
     * Writes value zero-padded to width digits, e.g. 7 with width 2 gives "07".
     */
    private static int appendDigits(char[] buf, int pos, int value, int width)
    {
        // Fills digits from right to left, so 45 with width 4 gives "0045".
        for (int i = pos + width - 1; i >= pos; i--) {
            buf[i] = (char) ('0' + value % 10);
            value /= 10;
        }
        return pos + width;
    }

    /**
     * Shared by all callers and only used while its own lock is held.
     */
    private static final SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd");
}
