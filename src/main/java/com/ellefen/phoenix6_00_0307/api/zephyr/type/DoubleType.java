/*
 * Converts values of a double column type between text and Double. parseValue reads incoming text,
 * toObjectValue writes a literal whose form depends on the column type's format, and formatValue
 * passes display to ValueFormatter. Text that will not parse becomes null when the column or its
 * type is read-only, and throws an ErrorFactory error otherwise.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import java.math.BigDecimal;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;

public class DoubleType extends AbstractDataType<Double>
{
   public static DoubleType INSTANCE = new DoubleType();

   @Override
   public Double parseValue(Object value, ColumnMetaData meta , RestConnection rc) throws PhoenixException
   {
      try
      {
         // The cast assumes String input, and a ClassCastException from it is not caught by the
         // handler below.
         double doubleValue = Double.parseDouble((String)value);
         // Negative zero also matches because -0.0 == 0.0 is true, so both zeros come back as the
         // single TypeValues.DOUBLE_ZERO object.
         if (doubleValue == 0.0)
         {
            return TypeValues.DOUBLE_ZERO;
         }
         return doubleValue;
      }
      catch(NumberFormatException e)
      {
         // For read-only columns, or columns whose type has the read-only flag, unparseable text
         // becomes null instead of raising an error.
         if (meta.isReadOnly() || meta.getColumnType().isReadOnlyFlag())
         {
            return null;
         }
         else
         {
            throw ErrorFactory.fromBadValue(meta, e, null);
         }
      }
   }

   @Override
   public String toText(Double value, ColumnMetaData meta, RestConnection rc) throws PhoenixException
   {
      return Double.toString(toDouble(value, meta, rc));
   }

   @Override
   public String toObjectValue(Double value, ColumnMetaData meta, RestConnection rc) throws PhoenixException
   {
      // Under ODATA2 or ODATA4 the value is written as an OData literal, and null, NaN and the two
      // infinities get fixed words.
      if ((meta.getColumnType().getFormat() == "ODATA2") || (meta.getColumnType().getFormat() == "ODATA4"))
      {
         if (value == null)
         {
            return "null";
         }
         else if (Double.isNaN(value.doubleValue()))
         {
            return "NaN";
         }
         else if (value.doubleValue() == Double.NEGATIVE_INFINITY)
         {
            return "-INF";
         }
         else if (value.doubleValue() == Double.POSITIVE_INFINITY)
         {
            return "INF";
         }
         else
         {
            // toPlainString removes the exponent, so 1.0E10 becomes 10000000000 and 1.0E-5 becomes
            // 0.000010. ODATA2 then appends the d suffix, which gives 10000000000d.
            String output = new BigDecimal(value.toString()).toPlainString();
            if (meta.getColumnType().getFormat() == "ODATA2")
            {
               output += 'd';
            }
            return output;
         }
      }
      else
      {
         return Double.toString(value.doubleValue());
      }
   }

   @Override
   public String formatValue(Object value, Object meta, Object rc) throws PhoenixException
   {
      return ValueFormatter.formatDouble((Double) value);
   }
}
