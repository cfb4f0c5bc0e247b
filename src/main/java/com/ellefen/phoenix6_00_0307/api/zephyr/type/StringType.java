package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrColumnType;

public class StringType extends AbstractDataType<String>
{
   public static StringType INSTANCE = new StringType();

   private StringType(){}

   @Override
   public String parseValue(Object value, ColumnMetaData meta, RestConnection rc) throws PhoenixException
   {
      return TypeValues.normalizeString((String) toText((String) value, meta, rc));
   }

   @Override
   public Object toText(String value, ColumnMetaData meta, RestConnection rc) throws PhoenixException
   {
      // The key is trimmed and upper-cased, so " open " and "OPEN" find the same entry.
      String key = value.trim().toUpperCase();
      int valueIndex = ((ZephyrColumnType) meta.getColumnType()).indexOfValue(key);
      // an index of 0 means the value is not one of the column's known values
      if (valueIndex == 0)
      {
         // Read-only columns, or columns whose type has the read-only flag, turn unknown text
         // into null instead of failing.
         if (meta.isReadOnly() || meta.getColumnType().isReadOnlyFlag())
         {
            return null;
         }
         else
         {
            throw ErrorFactory.fromBadValue(meta, null, value.toString());
         }
      }
      else
      {
         // Returns the column's canonical value, not the caller's spelling.
         return ((ZephyrColumnType) meta.getColumnType()).getEnumValue(valueIndex);
      }
   }

   @Override
   public Object toObjectValue(String value, ColumnMetaData meta, RestConnection rc) throws PhoenixException
   {
      if (value == null)
      {
         return "null";
      }

      String enumValue = (String) toText(value, meta, rc);
      // Null here means the column takes unknown text as null; a literal still needs a known
      // value, so this throws anyway.
      if (enumValue == null)
      {
         throw ErrorFactory.fromBadValue(meta, null, value.toString());
      }

      if ((meta.getColumnType().getFormat() == "ODATA2") || (meta.getColumnType().getFormat() == "ODATA4"))
      {
         // OData quotes the caller's text and doubles embedded single quotes, e.g. O'Neil becomes
         // 'O''Neil'.
         return '\'' + value.toString().replace("'", "''") + '\'';
      }
      else
      {
         return enumValue;
      }
   }

   @Override
   public String formatValue(Object value, Object meta, Object rc) throws PhoenixException
   {
      return ValueFormatter.formatString((String) value);
   }
}
