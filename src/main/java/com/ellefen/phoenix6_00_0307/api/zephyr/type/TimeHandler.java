package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;
import com.ellefen.phoenix6_00_0307.sql.ThreadContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts time-of-day column values between text, TimeValue and the dialect formats. INSTANCE is
 * the shared handler.
 */
public class TimeHandler extends AbstractDataType<TimeValue> {
  public static TimeHandler INSTANCE = new TimeHandler();

  private final static Pattern timePattern = Pattern.compile(
      "^([0-9]{1,2}):([0-9]{1,2}):([0-9]{1,2})(?:\\.([0-9]+))?(.*)");

  /**
   * Unparseable text becomes null for read-only columns or columns whose type has the read-only
   * flag. Any other column reports it as a bad value.
   */
  @Override
  public TimeValue parseValue(Object value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    try {
      return parseTime((String) value, column);
    } catch (ParseException e) {
      if (column.isReadOnly() || column.getColumnType().isReadOnlyFlag()) {
        return null;
      }
      throw ErrorFactory.fromBadValue(column, e, null);
    }
  }

  /**
   * Null, empty or one of the named styles goes to the flexible parser, and its result is cast to
   * TimeValue. Any other formatting string is treated as a SimpleDateFormat pattern.
   */
  public static TimeValue parseTime(String value, ColumnMetaData column) throws ParseException {
    String fmt = column.getFormatting();

    if (fmt == null || fmt.isEmpty() || fmt == "ISO"
        || fmt == "EPOCH" || fmt == "ODATA2" || fmt == "ODATA4") {
      // No custom pattern: use the flexible parser.
      Object date = DateTimeType.parseFlexible(value, false, false, true);
      return (TimeValue) date;
    }

    // Custom pattern: keep only the time of day.
    long time;
    // SimpleDateFormat instances are not thread-safe, so cached formats are used only while
    // holding the formatCache lock.
    synchronized (DateTimeType.formatCache) {
      SimpleDateFormat format = DateTimeType.getFormat(column.getFormatting());
      try {
        // The remainder by the milliseconds in a day keeps only the time of day. For example,
        // 90061000 (one day plus 01:01:01) becomes 3661000.
        time = format.parse(value).getTime() % 86400000L;
      } catch (ParseException e) {
        // Read-only columns get null here. Other columns rethrow, and parseValue may still map
        // the failure to null for a column whose type has the read-only flag.
        if (column.isReadOnly()) {
          return null;
        } else {
          throw e;
        }
      }
    }
    return TypeValues.timeFromMillis(time);
  }

  /**
   * EPOCH sends the millisecond count as text. A custom pattern formats under the cache lock.
   * Everything else is written as hh:mm:ss[.SSS] in the connection calendar.
   */
  @Override
  public Object toText(TimeValue value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    long dateMillis = toMillis(value);
    String fmt = column.getFormatting();
    if (fmt == "EPOCH") {
      return Long.toString(dateMillis);
    }

    if (fmt != null && !fmt.isEmpty() && fmt != "ISO"
        && fmt != "ODATA2" && fmt != "ODATA4") {
      synchronized (DateTimeType.formatCache) {
        SimpleDateFormat format = DateTimeType.getFormat(fmt);
        return format.format(new Date(dateMillis));
      }
    }

    return formatTimeOfDay(dateMillis, ThreadContext.current().getCalendar(), false);
  }

  /**
   * The value's seconds and fraction as milliseconds, the fraction truncated to whole ones.
   */
  private static long toMillis(TimeValue value) {
    return value.getSecondsOfDay() * 1000L + value.getFraction() / 1000000;
  }

  /**
   * hh:mm:ss of millis in the calendar's zone, with .SSS only when the milliseconds are nonzero.
   * For example, 13:05:09 stays "13:05:09", and under OData 2 13:05:09.042 becomes
   * "time'13:05:09.042'".
   */
  private static String formatTimeOfDay(long millis, GregorianCalendar cal, boolean formatForOData2) {
    StringBuilder sb = new StringBuilder();
    // The calendar is overwritten, and its fields are read in that calendar's time zone.
    cal.setTimeInMillis(millis);
    // OData 2 wraps the value as time'hh:mm:ss[.SSS]'.
    if (formatForOData2) {
      sb.append("time'");
    }
    sb.append(padTwo(cal.get(Calendar.HOUR_OF_DAY))).append(':');
    sb.append(padTwo(cal.get(Calendar.MINUTE))).append(':');
    sb.append(padTwo(cal.get(Calendar.SECOND)));
    int milliSeconds = cal.get(Calendar.MILLISECOND);
    if (milliSeconds > 0) {
      sb.append('.').append(padThree(milliSeconds));
    }

    if (formatForOData2) {
      sb.append('\'');
    }
    return sb.toString();
  }

  /**
   * Left-pads to two digits, for example 7 gives "07" and 12 gives "12".
   */
  private static String padTwo(int value) {
    String result;
    if (value <= 9) {
      result = "0" + value;
    } else {
      result = Integer.toString(value);
    }
    return result;
  }

  /**
   * Left-pads to three digits, for example 5 gives "005", 42 gives "042" and 123 gives "123".
   */
  private static String padThree(int value) {
    String result;
    if (value <= 9) {
      result = "00" + value;
    } else if (value <= 99) {
      result = "0" + value;
    } else {
      result = Integer.toString(value);
    }
    return result;
  }

  /**
   * A null value becomes the literal text "null". Every dialect gets hh:mm:ss[.SSS] in the
   * connection calendar, which OData 2 wraps as time'...'.
   */
  @Override
  public Object toObjectValue(TimeValue value, ColumnMetaData column, RestConnection conn) throws PhoenixException {
    if (value == null) {
      return "null";
    }

    GregorianCalendar cal = ThreadContext.current().getCalendar();
    return formatTimeOfDay(toMillis(value), cal, column.getColumnType().getFormat() == "ODATA2");
  }

  @Override
  public String formatValue(Object value, Object column, Object conn)
      throws PhoenixException {
    return ValueFormatter.formatTime((TimeValue) value);
  }

  /**
   * Accepts either text matching timePattern or a plain count of milliseconds. The result is
   * placed on 1970-01-01.
   */
  static TimeValue parseTimeOfDay(String textTimeOfDay) {
    Long msecs;
    String timeZone = null;
    {
      int hour = 0;
      int minute = 0;
      int second = 0;
      int nanos = 0;
      Matcher m = timePattern.matcher(textTimeOfDay);

      // Handle either milliseconds since midnight, or times in the format
      // "hh:mm:ss.nnnnnnnnnZZZ"
      if (m.matches()) {
        hour = Integer.parseInt(m.group(1));
        minute = Integer.parseInt(m.group(2));
        second = Integer.parseInt(m.group(3));
        if (m.group(4) != null) {
          nanos = Integer.parseInt(DataUtils.padRight(m.group(4), 9, '0'));
        }
        if (!m.group(5).isEmpty()) {
          timeZone = m.group(5);
        }
        // For example, 01:02:03 gives 3600000 + 120000 + 3000 = 3723000 ms.
        msecs = Long.valueOf(3600000L * hour + 60000L * minute + 1000L * second
            + nanos / 1000000);
      } else {
        // Text that does not match is read as milliseconds, and Long.valueOf throws
        // NumberFormatException if it is not a number.
        msecs = Long.valueOf(textTimeOfDay);
      }
    }
    ThreadContext context = ThreadContext.current();
    // An explicit zone gets a fresh calendar. Otherwise the connection calendar is reused and its
    // state replaced.
    Calendar cal = (timeZone == null)
        ? context.getCalendar()
        : Calendar.getInstance(TimeZone.getTimeZone(timeZone));

    // clear() drops earlier fields so only the epoch date and this time remain. The whole count
    // goes into SECOND, so 3723000 ms sets SECOND to 3723, which a lenient calendar rolls into
    // 01:02:03.
    cal.clear();
    cal.set(Calendar.YEAR, 1970);
    cal.set(Calendar.MONTH, Calendar.JANUARY);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.SECOND, (int) (msecs / 1000));
    cal.set(Calendar.MILLISECOND, (int) (msecs % 1000));
    return TypeValues.timeFromMillis(cal.getTimeInMillis());
  }
}
