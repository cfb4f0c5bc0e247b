/*
 * Converts timestamp column values. parseValue accepts three kinds of text and turns the resulting
 * milliseconds into a TimestampValue: a dash-separated date, a slash-separated date read in the
 * EST zone, or a bare epoch number. toText and toObjectValue both send epoch milliseconds back out
 * through toMillis, which drops any precision below one millisecond. The slash format is a shared
 * static, so every parse that uses it holds its lock.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

public class TimestampType extends AbstractDataType<TimestampValue>
{
   public static TimestampType INSTANCE = new TimestampType();
   public static TimeZone estZone = TimeZone.getTimeZone("EST");
   public static int rawOffset = estZone.getRawOffset();
   public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
   public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("M/d/yyyy HH:mm:ss");

   static
   {
      // Slash dates carry no zone of their own, so they are read as EST.
      slashDateFormat.setTimeZone(TimeZone.getTimeZone("EST"));
   }

   protected TimestampType()
   {
   }

   @Override
   public TimestampValue parseValue(Object value, ColumnMetaData meta, RestConnection connection) throws PhoenixException
   {
      if (value == null)
      {
         return null;
      }
      String string = (String) value;
      long date;
      try
      {
         // A separator picks a date format only when it appears after the first character, so a
         // leading minus, as in "-1000", goes to parseEpoch.
         if (string.indexOf('-') > 0)
         {
            date = DateTimeType.parseMillis((String) value);
         }
         else if (string.indexOf('/') > 0)
         {
            // SimpleDateFormat keeps parse state and is not thread-safe, and every caller shares
            // this one instance.
            synchronized (slashDateFormat)
            {
               date = slashDateFormat.parse((String) value).getTime();
            }
         }
         else
         {
            date = DateTimeType.parseEpoch((String) value);
         }
      }
      catch(ParseException e)
      {
         throw ErrorFactory.fromBadValue(meta, e, string);
      }
      catch(NumberFormatException e)
      {
         throw ErrorFactory.fromBadValue(meta, e, string);
      }

      return TypeValues.timestampFromMillis(date);
   }

   @Override
   public Object toText(TimestampValue value, ColumnMetaData meta, RestConnection connection) throws PhoenixException
   {
      // Timestamps leave as epoch milliseconds, the same number toObjectValue writes out.
      return toMillis(value);
   }

   @Override
   public Object toObjectValue(TimestampValue value, ColumnMetaData meta, RestConnection connection) throws PhoenixException
   {
      return Long.toString(toMillis(value));

   }

   /**
    * Epoch milliseconds of the value, the fraction truncated to whole milliseconds.
    */
   static long toMillis(TimestampValue value)
   {
      // The fraction is divided by a million with integer division. For example, 2 seconds with
      // fraction 345678901 gives 2000 + 345 = 2345, and any fraction below a million adds nothing.
      return value.getEpochSeconds() * 1000L + value.getFraction() / 1000000;
   }

   @Override
   public String formatValue(Object value, Object column, Object rc) throws PhoenixException
   {
      return ValueFormatter.formatTimestamp((TimestampValue) value);
   }
}
