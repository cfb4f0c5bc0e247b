/*
 * Converts between text and timestamp values for date/time columns, with the column's formatting
 * string choosing the text layout. Parsing goes through parseDateTime, which sends null, empty,
 * ISO and OData formatting to the lenient parseFlexible, WWW text to parseWeekdayDate, EPOCH text
 * to parseEpoch, and any other formatting to a SimpleDateFormat built from that string as a
 * pattern. Output goes through formatDateTime, which writes epoch milliseconds for EPOCH and
 * otherwise uses a cached pattern. SimpleDateFormat objects are shared through one static cache,
 * set to GMT, and only used while holding that cache's lock. Text without a zone is read in the
 * zone of the current ThreadContext calendar.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;
import com.ellefen.phoenix6_00_0307.sql.ThreadContext;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateTimeType extends AbstractDataType<TimestampValue>
{
    /**
     * Shared instance; every field of the class is static, so one object serves every column.
     */
    public static DateTimeType INSTANCE = new DateTimeType();
    static String isoPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static String httpDatePattern = "EEE, dd MMM yyyy HH:mm:ss z";
    /**
     * Cached SimpleDateFormat objects keyed by pattern string; each lookup and each use of a
     * cached format happens while holding this map's lock.
     */
    static final Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

    /**
     * Matches a signed decimal number that must have a fraction part and may have an exponent,
     * such as 12.25; a plain integer does not match, so digit-only text goes on to date parsing.
     */
    private static final Pattern epochPattern = Pattern.compile("[+-]?(0|[1-9][0-9]*)(\\.[0-9]+)([Ee][+-]?[1-9][0-9]*)?");
    /**
     * Exactly eight digits: a four-digit year, month 01 to 12 and day 01 to 31.
     */
    private static final Pattern compactDatePattern = Pattern.compile("[0-9][0-9][0-9][0-9](0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])");
    /**
     * Exactly HH:MM:SS with two digits in each field; the hour's first digit is 0 to 2, minutes
     * and seconds are 00 to 59.
     */
    private static final Pattern timePattern = Pattern.compile("[012][0-9]:[0-5][0-9]:[0-5][0-9]");

    /**
     * Only key membership is checked when parsing; the day numbers are not used. Keys are
     * case-sensitive.
     */
    private static final Map<String,Integer> dayNames = new HashMap<String,Integer>();
    /**
     * Short and full month names mapped to 1 to 12; keys are case-sensitive, so lower-case names
     * are not found.
     */
    private static final Map<String,Integer> monthNames = new HashMap<String,Integer>();
    static {
        dayNames.put("Sun", 0);
        dayNames.put("Sunday", 0);
        dayNames.put("Mon", 1);
        dayNames.put("Monday", 1);
        dayNames.put("Tue", 2);
        dayNames.put("Tuesday", 2);
        dayNames.put("Wed", 3);
        dayNames.put("Wednesday", 3);
        dayNames.put("Thu", 4);
        dayNames.put("Thursday", 4);
        dayNames.put("Fri", 5);
        dayNames.put("Friday", 5);
        dayNames.put("Sat", 6);
        dayNames.put("Saturday", 6);

        monthNames.put("Jan", 1);
        monthNames.put("January", 1);
        monthNames.put("Feb", 2);
        monthNames.put("February", 2);
        monthNames.put("Mar", 3);
        monthNames.put("March", 3);
        monthNames.put("Apr", 4);
        monthNames.put("April", 4);
        monthNames.put("May", 5);
        monthNames.put("Jun", 6);
        monthNames.put("June", 6);
        monthNames.put("Jul", 7);
        monthNames.put("July", 7);
        monthNames.put("Aug", 8);
        monthNames.put("August", 8);
        monthNames.put("Sep", 9);
        monthNames.put("September", 9);
        monthNames.put("Oct", 10);
        monthNames.put("October", 10);
        monthNames.put("Nov", 11);
        monthNames.put("November", 11);
        monthNames.put("Dec", 12);
        monthNames.put("December", 12);
    }


    /**
     * A parse failure throws only when the column is writable and its type has no read-only flag;
     * otherwise the value becomes null.
     */
    public TimestampValue parseValue(Object value, ColumnMetaData column,
            RestConnection connection) throws PhoenixException
    {
        try {
            // The value must be a String; the column's formatting picks the parser.
            return parseDateTime((String)value, column);
        } catch (ParseException e) {
            if( !column.isReadOnly() && !column.getColumnType().isReadOnlyFlag() ) {
                throw ErrorFactory.fromBadValue(column, e, null);
            } else {
                return null;
            }
        }
    }

    /**
     * Null, ISO and both OData names write the ISO pattern with a numeric zone offset, and WWW
     * writes the HTTP date pattern; EPOCH and any other formatting reach formatDateTime unchanged,
     * where EPOCH gives millisecond text and anything else is used as a pattern.
     */
    public Object toText(TimestampValue v, ColumnMetaData column,
            RestConnection connection) throws PhoenixException
    {
        String result = column.getFormatting();
        if( result == null || result == "ISO" || result == "ODATA2" || result == "ODATA4" )
            result = isoPattern;
        else if( result == "WWW" )
            result = httpDatePattern;

        return formatDateTime(v, result);
    }

    public Object toObjectValue(TimestampValue v, ColumnMetaData column,
            RestConnection connection) throws PhoenixException
    {
        String result = column.getFormatting();
        // The ODATA2 pattern writes the literal word datetime, then the ISO digits inside single
        // quotes with no zone; ODATA4 writes the same digits with no wrapper and no zone.
        if( result == "ODATA2" )
            result = "'datetime'''yyyy-MM-dd'T'HH:mm:ss.SSS''";
        if( result == "ODATA4" )
            result = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        else if( result == null || result == "ISO" )
            result = isoPattern;
        else if( result == "WWW" )
            result = httpDatePattern;

        return formatDateTime(v, result);
    }

    public String formatValue(TimestampValue v, ColumnMetaData column,
            RestConnection connection) throws PhoenixException
    {
        // Uses the shared timestamp formatter and ignores the column's formatting.
        return ValueFormatter.formatTimestamp(v);
    }

    /**
     * For a DATE SQL type the lenient parser reads the date part only; WWW, EPOCH and custom
     * patterns produce a millisecond count that is split into seconds and fraction at the end.
     */
    public static TimestampValue parseDateTime(String value, ColumnMetaData column)
            throws ParseException
    {
        long adjustedValue;
        String formatting = column.getFormatting();

        if( formatting == null || formatting.isEmpty() ||
                formatting == "ISO" || formatting == "ODATA2" || formatting == "ODATA4" ) {
            return parseTimestamp(value, column.getSqlType() == Types.DATE);
        } else {
            if( formatting == "WWW" ) {
                adjustedValue = parseWeekdayDate(value);
            } else if ( formatting == "EPOCH" ) {
                // EPOCH text is milliseconds, as formatDateTime writes it; parseEpoch reads seconds.
                adjustedValue = parseEpoch(value) / 1000L;
            } else {
                // Held for the parse as well as the lookup, because a SimpleDateFormat keeps parse
                // state in the object and the object is shared through the cache.
                synchronized( formatCache ) {
                    SimpleDateFormat format = getFormat(formatting);

                    try {
                        // The cached format reads text in GMT unless the text carries its own
                        // zone.
                        adjustedValue = format.parse(value).getTime();
                    } catch (ParseException e) {
                        // A read-only column gives null here; otherwise the exception goes back to
                        // parseValue, which applies its own writable test.
                        if( column.isReadOnly() ) {
                            return null;
                        }

                        throw e;
                    }
                }
            }

            // The remainder is milliseconds: 1500 gives 500, seconds becomes 1, and the fraction
            // passed on is 500 * 1000000 nanoseconds.
            int nanos = (int) (adjustedValue % 1000L);
            long seconds = (adjustedValue - nanos)/1000L;
            return TypeValues.timestampOf(seconds, nanos*1000000);
        }
    }

    /**
     * Takes a TimestampValue, converted to java.sql.Timestamp, or a Timestamp; for EPOCH the text
     * is Timestamp.getTime(), milliseconds since the epoch including whole milliseconds from the
     * fraction.
     */
    static String formatDateTime(Object value, String format)
            throws IllegalArgumentException
    {
        if( value instanceof TimestampValue ) {
            TimestampValue tvalue = (TimestampValue)value;

            Timestamp ts = new Timestamp(tvalue.getEpochSeconds()*1000L);
            // The fraction is applied as nanoseconds; setNanos throws IllegalArgumentException
            // when it falls outside 0 to 999999999, which is what the throws clause reports.
            ts.setNanos(tvalue.getFraction());
            value = ts;
        }

        if( format == "EPOCH" ) {
            return Long.toString(((Timestamp)value).getTime());
        } else {
            synchronized( formatCache ) {
                return getFormat(format).format(value);
            }
        }
    }

    /**
     * Not synchronized itself; every caller holds the formatCache lock. The pattern is both key
     * and format, so each distinct formatting string gets one GMT instance; an invalid pattern
     * throws IllegalArgumentException from the constructor and nothing is cached.
     */
    static SimpleDateFormat getFormat(String pattern)
    {
        SimpleDateFormat result = formatCache.get(pattern);
        if( result == null ) {
            result = new SimpleDateFormat(pattern);
            result.setTimeZone(DataUtils.gmtTimeZone);
            formatCache.put(pattern, result);
        }

        return result;
    }

    public static long parseMillis(String value) throws ParseException {
        // Reads date and time and returns epoch milliseconds as a Long, with the fraction cut to
        // whole milliseconds.
        return (Long)parseFlexible(value, true, true, true);
    }
    
    public static TimestampValue parseTimestamp(String value, boolean withTZ) throws ParseException {
        // Always reads a date; withTZ true turns off the time part, so the result is midnight of
        // the date with offset 0 unless the text ends in a zone name or offset.
        return (TimestampValue)parseFlexible(value, false, true, !withTZ);
    }

    // Lenient ISO 8601 style parser for dates, times and timestamps.
    //
    // Date parts may be separated by '-' or '/', the time may follow a 'T' or ' ',
    // and a trailing '+'/'-' offset, a time zone name or am/pm is accepted.
    // Values that look like numbers are taken as Unix epoch seconds.
    static Object parseFlexible(String value, boolean unix, boolean date, boolean time) throws ParseException
    {
        // Fields missing from the text stay 0; a month or day of 0 becomes 1 when the calendar is
        // built.
        int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0, nanos = 0;
        Integer timeZoneOffset = null;      // Time zone offset from GMT in millis
        TimeZone timeZone = null;
        // Set early only by the epoch branch, which then skips the calendar build.
        Long timeInMillis = null;

        // Loop variables for parsing
        int cursor = 0;
        final int length = value.length();
        // Keeps the caller's date flag because the epoch branch clears date, yet the result type
        // must still be a timestamp.
        final boolean withDate = date;

        if( epochPattern.matcher(value).matches() ) {
            // If it looks like an EPOCH datetime with frac portion, use it.
            date = time = false;
            cursor = length;
            Long epoch = parseEpoch(value);
            // For 12.25, parseEpoch gives 12250 ms, so nanos becomes 250000000 and timeInMillis
            // keeps the whole-second 12000.
            nanos = (int)(epoch%1000L)*1000000;
            timeInMillis = epoch - epoch%1000L;
        }

        if( date && value.length() == 8 && compactDatePattern.matcher(value).matches() ) {
            // If it looks like a compact ISO8601 date string, use it.
            year = Integer.parseInt(value.substring(0,4));
            month = Integer.parseInt(value.substring(4,6));
            day = Integer.parseInt(value.substring(6));
            cursor = length;
        } else if( date ) {
            // Year: allow only digits, no negative dates
            while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                year = year * 10 + value.charAt(cursor++) - '0';

            // Only '-' or '/' may follow the year
            if( cursor < length && value.charAt(cursor) != '-' && value.charAt(cursor) != '/' )
                throw new ParseException("Expected '-' or '/' between year and month in \""+value+'"', cursor);
            // Skipped even at the end of the text; every digit loop checks cursor < length, so
            // parts that are missing stay 0.
            cursor++;

            // Month
            while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                month = month * 10 + value.charAt(cursor++) - '0';

            // Only '-' or '/' may follow the month
            if( cursor < length && value.charAt(cursor) != '-' && value.charAt(cursor) != '/' )
                throw new ParseException("Expected '-' or '/' between month and day in \""+value+'"', cursor);
            cursor++;

            // Day
            while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                day = day * 10 + value.charAt(cursor++) - '0';

            // Check what follows the day.
            if( cursor < length ) {
                char tchar = value.charAt(cursor);
                // After a space the next character is tested, so a date followed by a space and a
                // zone name counts as date-only, while a date followed by a space and 10:00 keeps
                // its time part.
                if( tchar == ' ' && cursor+1 < length )
                    tchar = value.charAt(cursor + 1);

                // A 'T' followed by a digit keeps the time part even though 'T' is an upper-case
                // letter; a 'T' not followed by a digit counts as a zone letter.
                if( (value.charAt(cursor) != 'T' || cursor + 1 >= length || value.charAt(cursor + 1) < '0' || value.charAt(cursor + 1) > '9') &&
                        ((tchar >= 'A' && tchar <= 'Z') || (tchar == '-') || (tchar == '+')) ) {
                    // A zone letter or offset right after the day means a date-only string.
                    time = false;
                }
            }
        } else {
            // With no date part the time is placed on the epoch day, so the result counts from
            // midnight GMT of day zero.
            year = 1970;
            month = 1;
            day = 1;
        }

        if( time ) {
            // Check for timestamp separator: skip 'T' or ' '
            if( date ) {
                // Text that ends right after the day passes without a separator, because the check
                // needs a character to look at.
                if( cursor < length && value.charAt(cursor) != 'T' && value.charAt(cursor) != ' ' ) {
                    throw new ParseException("Expected ' ' or 'T' between day and hour in \""+value+'"', cursor);
                }
                cursor++;
            }

            // Hour portion:  allow only digits, no negative hours
            while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                hour = hour * 10 + value.charAt(cursor++) - '0';

            // If time portion started, hour-delimiter is required
            if( cursor < length && value.charAt(cursor) != ':' )
                throw new ParseException("Expected ':' between hour and minute in \""+value+'"', cursor);
            // Skipped even when the text ends after the hour, so text holding only 10 parses as
            // 10:00.
            cursor++;

            // Minute portion.  Allow only digits, no negative minutes
            while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                minute = minute * 10 + value.charAt(cursor++) - '0';

            // Second portion
            // Optional
            // Might be followed by frac-second portion
            if( cursor < length && value.charAt(cursor) == ':' ) {
                cursor++;

                // Allow only digits, no negative seconds
                while( cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9' )
                    second = (second * 10 + value.charAt(cursor++) - '0');

                // Frac-seconds portion
                // Optional
                if( cursor < length && value.charAt(cursor) == '.' ) {
                    cursor++;
                    int nanodigits;
                    for(nanodigits = 0; cursor < length && value.charAt(cursor) >= '0' &&
                            value.charAt(cursor) <= '9'; nanodigits++ ) {
                        // At most nine fraction digits are read; a tenth digit stops the loop with
                        // the cursor left on it.
                        if( nanodigits >= 9 ) break;
                        nanos = nanos * 10 + value.charAt(cursor++) - '0';
                    }

                    // Scales the digits read to nanoseconds: .25 reads 25 with two digits, then is
                    // multiplied by ten seven times to 250000000.
                    if( nanos != 0 ) {
                        while( nanodigits++ < 9 )
                            nanos*=10;
                    }
                }
            }
        }

        // Numeric time zone offset: '+' or '-' followed by hours and optional minutes
        if( cursor < length && (value.charAt(cursor) == '-' || value.charAt(cursor) == '+')) {
            final boolean negate = (value.charAt(cursor++) == '-');

            int zoneOffset = 0;
            int zoneMinutes = 0;

            // Time zone hour portion:  allow only digits, no negative hours
            for(int i = 0; cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9'; i++ )
                if( i < 2 )
                    zoneOffset = zoneOffset * 10 + value.charAt(cursor++) - '0';
                else
                    break;

            // Optional ':' between offset hours and minutes
            if( cursor < length && value.charAt(cursor) == ':' )
                cursor++;

            // Time zone minute portion not required.  Allow only digits, no negative minutes
            for(int i = 0; cursor < length && value.charAt(cursor) >= '0' && value.charAt(cursor) <= '9'; i++ )
                if( i < 2 )
                    zoneMinutes = zoneMinutes * 10 + value.charAt(cursor++) - '0';
                else
                    break;

            // Up to two digits each for hours and minutes, with an optional ':'. For example,
            // +05:30 gives 5*60+30 = 330 minutes, then 19800000 ms; -0800 gives -480 minutes, then
            // -28800000 ms.
            timeZoneOffset = zoneOffset*60 + zoneMinutes;
            if( negate ) timeZoneOffset = -timeZoneOffset;
            timeZoneOffset *= 60000;
            
        } else if( cursor < length ) {
            // Any other trailing text is am/pm or a zone ID. "am" and "pm" turn a 12-hour clock
            // hour into a 24-hour one.
            // TimeZone.getTimeZone returns GMT for an unknown ID.
            String tzname = value.substring(cursor, length).trim();
            // 12 am becomes hour 0, 12 pm hour 12 and 3 pm hour 15; am or pm sets no zone, so the
            // default zone is applied below.
            if( tzname.equalsIgnoreCase("am") ) {
                hour = hour % 12;
                
            } else if( tzname.equalsIgnoreCase("pm") ) {
                hour = hour % 12 + 12;
            
            } else if( !tzname.isEmpty() ) {
                timeZone = TimeZone.getTimeZone(tzname);
            }
        }
        
        if( timeInMillis == null ) {
            // Wall-clock fields are first read as GMT, and the zone offset found below is then
            // subtracted to get the real instant; setTimeInMillis(0) clears the millisecond field,
            // which set() leaves alone.
            Calendar cal = Calendar.getInstance(DataUtils.gmtTimeZone);
            cal.setTimeInMillis(0);
            cal.set(year, Math.max(month, 1)-1, Math.max(day, 1), hour, minute, second);
            timeInMillis = cal.getTimeInMillis();
        }
        
        if( timeZone != null )
            timeZoneOffset = timeZone.getOffset(timeInMillis);

        if( timeZoneOffset == null ) {
            // With no zone in the text, a date with time uses the thread calendar's zone including
            // daylight saving at that instant; a time alone uses the raw offset, since there is no
            // date to decide daylight saving; a date alone stays at GMT midnight.
            if( date && time ) {
                timeZoneOffset = getDefaultTimeZone().getOffset(timeInMillis);
                timeInMillis -= timeZoneOffset;
            } else if ( time ) {
                timeZoneOffset = getDefaultTimeZone().getRawOffset();
                timeInMillis -= timeZoneOffset;
            } else {
                // Date only... no time zone offset
                timeZoneOffset = 0;
            }
        } else {
            // For 10:00 with +05:30, the 10:00 GMT reading minus 19800000 ms gives 04:30 GMT.
            timeInMillis -= timeZoneOffset;
        }

        if( unix ) {
            // Time-zone is internal only. Not important for UNIX timestamp.  Datetime only.
            return (timeInMillis + nanos/1000000);
        } else if( withDate ) {
            // Time zone is important for datetime
            return TypeValues.timestampOf(timeInMillis/1000, nanos, timeZoneOffset/1000);
        } else {
            // A time alone yields seconds from midnight GMT of the epoch day, narrowed to int.
            return TypeValues.timeOf((int) (timeInMillis / 1000), nanos, timeZoneOffset/1000);
        }
    }

    private static TimeZone getDefaultTimeZone() {
        // The same text can parse to different instants on threads whose context calendars have
        // different zones.
        ThreadContext context = ThreadContext.current();
        return context.getCalendar().getTimeZone();
    }

    /**
     * Reads seconds and returns milliseconds: 12 gives 12000 and 1.5 gives 1500. Text containing a
     * '.' goes through double, and the millisecond value is truncated toward zero; text that is
     * not a number fails with error offset 0.
     */
    public static Long parseEpoch(String value) throws ParseException {
        try {
            if( value.indexOf('.') == -1 ) {
                return Long.parseLong(value)*1000L;
            } else {
                return (long)(Double.parseDouble(value)*1000D);
            }
        } catch (NumberFormatException e) {
            throw new ParseException("Expected Unix EPOCH date", 0);
        }
    }

    /**
     * Reads text that starts with a day name in one of two layouts: day, month name, year,
     * HH:MM:SS and an optional zone, or month name, day, HH:MM:SS, year and an optional zone.
     * Returns epoch milliseconds.
     */
    static long parseWeekdayDate(String value) throws ParseException {
        Integer year = null, month = null, day = null, hour = null, minute = null, second = null;
        String tz = null;

        // Ten ' .' tokens are appended so that reads past the real tokens land on '.', and the
        // empty-token skip loops stop on them; splitting on '-', ',' and space turns runs such as
        // ', ' into empty tokens that those loops skip.
        String[] items = (value.trim() + " . . . . . . . . . .").split("[-, ]");
        int rv=0;

        // The day name is only checked for presence; it is not compared with the date.
        if( !dayNames.containsKey(items[rv++]) )
            throw new ParseException("Cannot find day of week at start of value", 0);

        while( items[rv].isEmpty() )
            rv++;
        
        // A month name in second place selects the month-first layout.
        boolean monthFirst = monthNames.containsKey(items[rv]);
        
        if( monthFirst ) {
            month = monthNames.get(items[rv++]);

            while( items[rv].isEmpty() )
                rv++;

            day = parseDigits(items[rv++]);
            
        } else {
            day = parseDigits(items[rv++]);

            while( items[rv].isEmpty() )
                rv++;

            // An unknown month name gives null here, which the range check below rejects.
            month = monthNames.get(items[rv++]);
        }

        while( items[rv].isEmpty() )
            rv++;

        if( monthFirst ) {
            if( !timePattern.matcher(items[rv]).matches() )
                throw new ParseException("Expected HH:MM:SS at group", rv);

            hour = parseDigits(items[rv].substring(0,2));
            minute = parseDigits(items[rv].substring(3,5));
            second = parseDigits(items[rv++].substring(6,8));

            while( items[rv].isEmpty() )
                rv++;

            year = parseDigits(items[rv++]);

        } else {
            year = parseDigits(items[rv++]);

            // Only this layout widens two-digit years: below 69 to the 2000s, otherwise to the
            // 1900s, so 05 becomes 2005 and 94 becomes 1994.
            if( year != null && year < 100 )
                year = year + ( (year < 69) ? 2000 : 1900 );

            while( items[rv].isEmpty() )
                rv++;

            if( !timePattern.matcher(items[rv]).matches() )
                throw new ParseException("Expected HH:MM:SS at group", rv);

            hour = parseDigits(items[rv].substring(0,2));
            minute = parseDigits(items[rv].substring(3,5));
            second = parseDigits(items[rv++].substring(6,8));
        }
        
        if( hour == null || minute == null || second == null )
            throw new ParseException("HH:MM:SS portion of timestamp not formatted properly", 0);

        if( year == null || year < 1 || year > 9999 )
            throw new ParseException("Year portion of timestamp not formatted properly", 0);

        // The day is only checked against 1 to 31, not against the length of the month.
        if( day == null ||day < 1 || day > 31 || month == null || month < 1 || month > 12 )
            throw new ParseException("Day/Month portion of timestamp not formatted properly", 0);

        while( items[rv].isEmpty() )
                rv++;
        
        // The token after the last date or time field is the zone unless it is padding; with no
        // zone the time is read as UTC.
        if( !items[rv].equals(".") )
            tz = items[rv];

        if (tz == null)
            tz = "UTC";

        // An unknown zone ID gives GMT.
        TimeZone tzobj = TimeZone.getTimeZone(tz);

        Calendar c = Calendar.getInstance();
        c.setTimeZone(tzobj);
        // Zeroes the millisecond field, which set() leaves alone.
        c.setTimeInMillis(0);
        c.set(year, month - 1, day, hour, minute, second);

        return c.getTimeInMillis();
    }

    /**
     * Returns null on any non-digit, so the callers' null checks catch malformed fields; an empty
     * string gives 0.
     */
    private static Integer parseDigits(String d) {
        int rv = 0;
        for ( int i=0; i < d.length(); i++ ) {
            char c = d.charAt(i);
            if( c < '0' || c > '9' )
                return null;
            rv = rv * 10 + c - '0';
        }
        return rv;
    }

    @Override
    public String formatValue(Object value, Object column, Object connection)
            throws PhoenixException {
        // Untyped entry point that casts its arguments and calls the typed formatValue.
        return formatValue((TimestampValue)value, (ColumnMetaData)column, (RestConnection)connection);
    }
}
