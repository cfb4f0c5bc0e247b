/*
 * Maps UUID text to 16-byte BinaryData values and back. parseValue strips an optional guid'…'
 * wrapper and packs the UUID's two halves big-endian with parseUuidBytes. toText and toObjectValue
 * rebuild the text with bytesToUuid, and toObjectValue adds the wrapper for ODATA2 column formats.
 * The text "null" and a null value map to each other, and an IllegalArgumentException from either
 * conversion becomes a bad-value error.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.api.type.ValueFormatter;
import java.util.UUID;

public class UuidType extends AbstractDataType<BinaryData>
{

   @Override
   public BinaryData parseValue(Object v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      String s = (String)v;
      // The literal text "null" is treated as a missing value, matching what toObjectValue writes
      // for null.
      if ( s== null || s.equals("null"))
         return null;

      // A length over 5 keeps the bare text "guid'" away from the substring call, which would
      // throw because its start and end quote overlap. "guid''" becomes an empty string and then
      // fails in UUID.fromString.
      if ( s.length() > 5 && s.startsWith("guid'") && s.endsWith("'"))
         s= s.substring(5,s.length()-1);
      byte[] bytes;
      try
      {
         bytes = parseUuidBytes(s);
      }
      catch (IllegalArgumentException e)
      {
         // UUID.fromString throws IllegalArgumentException for malformed text, and the error
         // reports the unwrapped string.
         throw ErrorFactory.fromBadValue(column,e,s);
      }
      return TypeValues.bitsFromBytes(bytes);
   }

   @Override
   public Object toText(BinaryData v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      try
      {
         // Unlike toObjectValue, toText never adds the guid'…' wrapper.
         return bytesToUuid(v.getBytes());
      }
      catch (IllegalArgumentException e)
      {
         throw ErrorFactory.fromBadValue(column, e, ValueFormatter.formatBinaryLimited(v, 64));
      }
   }

   @Override
   public Object toObjectValue(BinaryData v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      // Null becomes the text "null", which parseValue reads back as null.
      if ( v== null)
         return "null";
      String out;
      try
      {
         out = bytesToUuid(v.getBytes());
      }
      catch (IllegalArgumentException e)
      {
         throw ErrorFactory.fromBadValue(column, e, ValueFormatter.formatBinaryLimited(v, 64));
      }
      if ( column.getColumnType().getFormat() == "ODATA2")
         out = "guid'" + out + "'";
      return out;
   }

   @Override
   public String formatValue(Object v,Object column,Object connection) throws PhoenixException
   {
      // Formats the binary value with ValueFormatter and a limit of 64, not as UUID text.
      return ValueFormatter.formatBinaryLimited((BinaryData)v, 64);
   }

   public static UuidType INSTANCE = new UuidType();

   /**
    * Byte 0 takes the top eight bits of the most significant half and byte 15 the lowest eight
    * bits of the least significant half; the (byte) cast keeps the low eight bits of each shift.
    */
   private static byte[] parseUuidBytes(String s) throws IllegalArgumentException
   {
      UUID u = UUID.fromString(s);
      byte[] bytes = new byte[16];
      bytes[0] = (byte)(u.getMostSignificantBits() >> 56);
      bytes[1] = (byte)(u.getMostSignificantBits() >> 48);
      bytes[2] = (byte)(u.getMostSignificantBits() >> 40);
      bytes[3] = (byte)(u.getMostSignificantBits() >> 32);
      bytes[4] = (byte)(u.getMostSignificantBits() >> 24);
      bytes[5] = (byte)(u.getMostSignificantBits() >> 16);
      bytes[6] = (byte)(u.getMostSignificantBits() >> 8);
      bytes[7] = (byte)(u.getMostSignificantBits());
      bytes[8] = (byte)(u.getLeastSignificantBits() >> 56);
      bytes[9] = (byte)(u.getLeastSignificantBits() >> 48);
      bytes[10] = (byte)(u.getLeastSignificantBits() >> 40);
      bytes[11] = (byte)(u.getLeastSignificantBits() >> 32);
      bytes[12] = (byte)(u.getLeastSignificantBits() >> 24);
      bytes[13] = (byte)(u.getLeastSignificantBits() >> 16);
      bytes[14] = (byte)(u.getLeastSignificantBits() >> 8);
      bytes[15] = (byte)(u.getLeastSignificantBits());
      return bytes;
   }


   private static String bytesToUuid(byte[] bytes) throws IllegalArgumentException
   {
      // Any other length cannot hold a UUID; callers turn this exception into a bad-value error.
      if ( bytes.length != 16 )
         throw new IllegalArgumentException();
      // & 0xFF stops sign extension, since byte 0x80 would otherwise widen to a negative long and
      // set every higher bit.
      long msb = ((long) (bytes[0] & 0xFF) << 56) |
            ((long) (bytes[1] & 0xFF) << 48) |
            ((long) (bytes[2] & 0xFF) << 40) |
            ((long) (bytes[3] & 0xFF) << 32) |
            ((long) (bytes[4] & 0xFF) << 24) |
            ((long) (bytes[5] & 0xFF) << 16) |
            ((long) (bytes[6] & 0xFF) << 8) |
            ((long) (bytes[7] & 0xFF));
      long lsb = ((long) (bytes[8] & 0xFF) << 56) |
            ((long) (bytes[9] & 0xFF) << 48) |
            ((long) (bytes[10] & 0xFF) << 40) |
            ((long) (bytes[11] & 0xFF) << 32) |
            ((long) (bytes[12] & 0xFF) << 24) |
            ((long) (bytes[13] & 0xFF) << 16) |
            ((long) (bytes[14] & 0xFF) << 8) |
            ((long) (bytes[15] & 0xFF));
      // UUID.toString gives lowercase hex in 8-4-4-4-12 groups.
      return new UUID(msb,lsb).toString();
   }
}
