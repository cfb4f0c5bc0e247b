package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ApiConnection;
import com.ellefen.phoenix6_00_0307.api.ApiException;
import com.ellefen.phoenix6_00_0307.api.Column;
import com.ellefen.phoenix6_00_0307.api.ExceptionFactory;
import com.ellefen.phoenix6_00_0307.api.type.DateFormatter;
import com.ellefen.phoenix6_00_0307.api.type.TypedValue;
import com.ellefen.phoenix6_00_0307.api.type.UriFormatter;
import com.ellefen.phoenix6_00_0307.api.type.ValueConverter;
import com.ellefen.phoenix6_00_0307.api.type.ValueFactory;
import com.ellefen.phoenix6_00_0307.sql.ThreadContext;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateType extends AbstractDataType
{
    static public DateType INSTANCE = new DateType();

    public TypedValue parse(Object sValue, Column column, ApiConnection conn) throws ApiException
    {
        long lValue;

        String sPattern = column.getFormatPattern();

        // EPOCH values are taken as raw milliseconds and are not truncated to midnight; a
        // non-numeric string throws NumberFormatException outside the null-on-error handling
        // below.
        if (sPattern == "EPOCH") {
            lValue = Long.valueOf((String)sValue);
        } else {
            if ((sPattern == null) ||
                sPattern.isEmpty() ||
                (sPattern == "ISO") ||
                (sPattern == "ODATA2") ||
                (sPattern == "ODATA4")) {
                sPattern = "yyyy-MM-dd";
            } else if ((sPattern == "ODATA2") && (((String)sValue != null) && ((String)sValue).startsWith("date"))) {
                sPattern = "'date''yyyy-MM-dd''";
            }
            // SimpleDateFormat is not thread-safe, so the cached formatter is used only while
            // holding the shared cache lock.
            synchronized (DateTimeType.formatCache) {
              SimpleDateFormat format = DateTimeType.getFormat(sPattern);
              try {
                lValue = format.parse((String)sValue).getTime();
              }
              catch (ParseException e) {
                // With null-on-error set, an unparseable value yields a null result instead of an
                // exception.
                if (column.isNullOnError())
                  {
                    return null;
                  }
                throw ExceptionFactory.create(column, e, null);
              }
            }
            // Truncate the parsed value to midnight in the context calendar
            ThreadContext context = ThreadContext.current();
            // The context calendar supplies the time zone that decides which day the parsed
            // instant falls on.
            GregorianCalendar cal = context.getCalendar();
            cal.clear();
            cal.setTimeInMillis(lValue);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.MILLISECOND, 0);
            lValue = cal.getTimeInMillis();
        }
        return ValueFactory.newDate(lValue);
    }

    public String format(TypedValue value, Column column, ApiConnection conn) throws ApiException
    {
        return formatEpoch(value);
    }

    public String toLiteral(TypedValue value, Column column, ApiConnection conn) throws ApiException
    {
        String sPattern = column.getParent().getFormatStyle();
        if (value == null) {
            // OData styles need an explicit null literal; other styles use an empty string.
            return (sPattern == "ODATA2" || sPattern == "ODATA4" ? "null" : "");
        }
        if (sPattern == "ODATA2") { return "date'" + formatIsoDate(value) + '\''; }
        if (sPattern == "ODATA4") { return formatIsoDate(value); }
        return formatIsoDate(value);
    }

    public String toUri(TypedValue value, Column column, ApiConnection conn) throws ApiException
    {
        return UriFormatter.format(value);
    }

    private static String formatIsoDate(TypedValue value)
    {
        // Seconds become milliseconds for java.sql.Date, e.g. 86400 becomes 86,400,000.
        long millis = value.getEpochSeconds() * 1000L;
        Date d = new Date(millis);
        // This single formatter is shared by all threads, so each format call holds its lock.
        synchronized (isoDateFormat) {
            return isoDateFormat.format(d);
        }
    }

    private static String formatEpoch(Object o)
    {
        long millis = ValueConverter.toMillis((TypedValue) o);
        ThreadContext context = ThreadContext.current();
        GregorianCalendar cal = context.getCalendar();
        char[] buf = context.getCharBuffer(30);
        // The per-context buffer is locked while it is being written.
        synchronized (buf) {
            return DateFormatter.formatDate(millis, cal, buf);
        }
    }

    private static final SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd");
}
