/*
 * Turns date-column text into TimestampValue millis. Without column formatting, a plain
 * year-month-day string becomes midnight in the thread context calendar, and any other text goes
 * to DateType. With formatting, DateTimeHandler.parseDateTime reads the text by that format. A
 * ParseException becomes a bad-value error, or null for read-only columns.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.sql.ThreadContext;
import java.text.ParseException;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class DateHandler extends DateType
{
   public static DateHandler INSTANCE = new DateHandler();


   @Override
   public TimestampValue parseValue(Object v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      String fmt = column.getFormatting();
      try
      {
         if (fmt == null)
         {
            // Null text fails matchesDate, so it goes to DateType.
            if(matchesDate((String)v))
               return fromDateString((String) v);
            else
               return super.parseValue(v,column,connection);
         }
         return TypeValues.timestampFromMillis(DateTimeHandler.parseDateTime((String)v,connection,fmt));
      }
      catch (ParseException e)
      {
         // Read-only columns, and columns whose type has the read-only flag, get null instead of
         // an error.
         if ( !column.isReadOnly() && !column.getColumnType().isReadOnlyFlag() )
         {
            throw ErrorFactory.fromBadValue(column, e, null);
         }
         return null;
      }
   }

   /**
    * Needs a four-digit year, a month with optional leading zero and a day, with nothing after
    * them, so text with a time part falls through to DateType.
    */
   private static final Pattern datePattern = Pattern.compile("[0-9][0-9][0-9][0-9]-(0?[1-9]|1[012])-(0[1-9]?|[12][0-9]|3[01])");
   
   private static boolean matchesDate(String s)
   {
      return s != null && datePattern.matcher(s).matches();
   }

   /**
    * Midnight of a yyyy-mm-dd date in the context calendar, the day DateType truncates to.
    */
   private static TimestampValue fromDateString(String s)
   {
      String[] parts = s.split("-");
      GregorianCalendar cal = ThreadContext.current().getCalendar();
      // clear() resets every field, so only the year, month and day set below count and the time
      // of day is midnight.
      cal.clear();
      // Calendar months are zero-based, so a month part of 03 becomes 2.
      cal.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
      return TypeValues.timestampFromMillis(cal.getTimeInMillis());
   }
}
