package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import java.text.ParseException;

/**
 * Date columns whose service sends either a date or a full date-time. The text is read by
 * DateTimeType's parser for the column's formatting and only its UTC day is kept, so "2019-05-01"
 * and "2019-05-01T10:00:00Z" give the same date.
 */
public class FungibleDateHandler extends DateType
{
   public static FungibleDateHandler INSTANCE = new FungibleDateHandler();

   private static final long secondsPerDay = 24L * 60L * 60L;


   @Override
   public TimestampValue parseValue(Object v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      try
      {
         TimestampValue value = DateTimeType.parseDateTime((String)v, column);
         // A read-only column with a pattern format gets null from the parser on bad text.
         if (value == null)
            return null;
         long seconds = value.getEpochSeconds();
         return TypeValues.timestampOf(seconds - Math.floorMod(seconds, secondsPerDay), 0);
      }
      catch (ParseException e)
      {
         // Same rule as DateHandler: read-only columns, and columns whose type has the read-only
         // flag, get null instead of an error.
         if ( !column.isReadOnly() && !column.getColumnType().isReadOnlyFlag() )
         {
            throw ErrorFactory.fromBadValue(column, e, null);
         }
         return null;
      }
   }
}
