/*
 * Turns time-column text into TimeValue. Unformatted text of the form h:mm:ss, with an optional
 * signed offset and trailing text, goes to TimeHandler.parseTime, and other unformatted text goes
 * to TimeHandler's parseValue. Formatted text goes through DateTimeHandler.parseDateTime, and
 * timeFromMillis wraps the result. A ParseException becomes a bad-value error, or null for
 * read-only columns.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import java.text.ParseException;
import java.util.regex.Pattern;

public class PhpTimeHandler extends TimeHandler
{
   public static PhpTimeHandler INSTANCE = new PhpTimeHandler();

   
   @Override
   public TimeValue parseValue(Object v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      String fmt = column.getFormatting();
      try
      {
         if (fmt == null)
         {
            if(matchesTime((String)v))
               return TimeHandler.parseTime((String)v, column);
            else
               return super.parseValue(v,column,connection);
         }
         return TypeValues.timeFromMillis(DateTimeHandler.parseDateTime((String)v,connection,fmt));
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
    * Hours may have one or two digits up to 23, while minutes and seconds need two.
    */
   private static final Pattern timePattern = Pattern.compile("(0?[0-9]|1[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]([-+][01][0-9]:?[0-5][0-9])?.*");

   private static boolean matchesTime(String s)
   {
      return s != null && timePattern.matcher(s).matches();
   }
}
