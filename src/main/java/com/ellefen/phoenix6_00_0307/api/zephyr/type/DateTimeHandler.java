/*
 * Turns date-time text into TimestampValue millis. parseValue sends unformatted text that matches
 * dateTimePattern to the inherited parseMillis, other unformatted text to DateTimeType, and text
 * of a column with formatting to parseDateTime. parseDateTime walks the format one character at a
 * time over a ParseState cursor into the text. It sets fields on a GMT calendar that starts at the
 * epoch, collects an explicit offset and a pending 12-hour value, and subtracts the offset at the
 * end. DateHandler and PhpTimeHandler also call parseDateTime, so a change here changes their
 * formatted parsing.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateTimeHandler extends DateTimeType
{
   public static DateTimeHandler INSTANCE = new DateTimeHandler();


   @Override
   public TimestampValue parseValue(Object v,ColumnMetaData column,RestConnection connection) throws PhoenixException
   {
      String fmt = column.getFormatting();
      try
      {
         if (fmt == null)
         {
            // Null text fails the pattern, so it goes to DateTimeType and not to parseMillis.
            if ( parseDigits((String)v) )
               return TypeValues.timestampFromMillis(parseMillis((String)v));
            else
               return super.parseValue(v,column,connection);
         }
         return TypeValues.timestampFromMillis(parseDateTime((String)v,connection, fmt));
      }
      catch (java.text.ParseException e)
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


   private static boolean parseDigits(String s)
   {
      return s != null && dateTimePattern.matcher(s).matches();
   }

   /**
    * Needs a four-digit year, a month with optional leading zero, a day, 'T' or a space, then
    * hh:mm:ss with a one- or two-digit hour up to 23. An optional signed hh:mm or hhmm offset and
    * any trailing text may follow.
    */
   private static final Pattern dateTimePattern = Pattern.compile("[0-9][0-9][0-9][0-9]-(0?[1-9]|1[012])-(0[1-9]?|[12][0-9]|3[01])[T ](0?[0-9]|1[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]([-+][01][0-9]:?[0-5][0-9])?.*");


   /**
    * Month names map to 1-based numbers, and callers subtract 1 for Calendar's zero-based MONTH;
    * "May" sits in both maps because its short and long forms are equal.
    */
   private static final Map<String,Integer> shortMonths = new HashMap<String,Integer>();
   private static final Map<String,Integer> longMonths = new HashMap<String,Integer>();
   static
   {
      longMonths.put("January",Integer.valueOf(1));
      longMonths.put("February",Integer.valueOf(2));
      longMonths.put("March",Integer.valueOf(3));
      longMonths.put("April",Integer.valueOf(4));
      longMonths.put("May",Integer.valueOf(5));
      longMonths.put("June",Integer.valueOf(6));
      longMonths.put("July",Integer.valueOf(7));
      longMonths.put("August",Integer.valueOf(8));
      longMonths.put("September",Integer.valueOf(9));
      longMonths.put("October",Integer.valueOf(10));
      longMonths.put("November",Integer.valueOf(11));
      longMonths.put("December",Integer.valueOf(12));

      shortMonths.put("Jan",Integer.valueOf(1));
      shortMonths.put("Feb",Integer.valueOf(2));
      shortMonths.put("Mar",Integer.valueOf(3));
      shortMonths.put("Apr",Integer.valueOf(4));
      shortMonths.put("May",Integer.valueOf(5));
      shortMonths.put("Jun",Integer.valueOf(6));
      shortMonths.put("Jul",Integer.valueOf(7));
      shortMonths.put("Aug",Integer.valueOf(8));
      shortMonths.put("Sep",Integer.valueOf(9));
      shortMonths.put("Oct",Integer.valueOf(10));
      shortMonths.put("Nov",Integer.valueOf(11));
      shortMonths.put("Dec",Integer.valueOf(12));
   }

   private static final Map<String,Integer> zoneOffsets = new HashMap<String,Integer>();
   static
   {
      // Zone abbreviations and their offsets in hours.
      zoneOffsets.put("UT",Integer.valueOf(0));
      zoneOffsets.put("UTC",Integer.valueOf(0));
      zoneOffsets.put("GMT",Integer.valueOf(0));
      zoneOffsets.put("EST",Integer.valueOf(-5));
      zoneOffsets.put("EDT",Integer.valueOf(-4));
      zoneOffsets.put("CST",Integer.valueOf(-6));
      zoneOffsets.put("CDT",Integer.valueOf(-5));

      zoneOffsets.put("MST",Integer.valueOf(-7));
      zoneOffsets.put("MDT",Integer.valueOf(-6));

      zoneOffsets.put("PST",Integer.valueOf(-8));
      zoneOffsets.put("PDT",Integer.valueOf(-7));

      // Single character military zones.
      zoneOffsets.put("A",Integer.valueOf(1));
      zoneOffsets.put("B",Integer.valueOf(2));
      zoneOffsets.put("C",Integer.valueOf(3));
      zoneOffsets.put("D",Integer.valueOf(4));
      zoneOffsets.put("E",Integer.valueOf(5));
      zoneOffsets.put("F",Integer.valueOf(6));
      zoneOffsets.put("G",Integer.valueOf(7));
      zoneOffsets.put("H",Integer.valueOf(8));
      zoneOffsets.put("I",Integer.valueOf(9));
      // There is no "J" key, so a lone J falls through to the TimeZone lookup in parseZoneOffset.
      zoneOffsets.put("K",Integer.valueOf(10));
      zoneOffsets.put("L",Integer.valueOf(11));
      zoneOffsets.put("M",Integer.valueOf(12));
      zoneOffsets.put("N",Integer.valueOf(-1));
      zoneOffsets.put("O",Integer.valueOf(-2));
      zoneOffsets.put("P",Integer.valueOf(-3));
      zoneOffsets.put("Q",Integer.valueOf(-4));
      zoneOffsets.put("R",Integer.valueOf(-5));
      zoneOffsets.put("S",Integer.valueOf(-6));
      zoneOffsets.put("T",Integer.valueOf(-7));
      zoneOffsets.put("U",Integer.valueOf(-8));
      zoneOffsets.put("V",Integer.valueOf(-9));
      zoneOffsets.put("W",Integer.valueOf(-10));
      zoneOffsets.put("X",Integer.valueOf(-11));
      zoneOffsets.put("Y",Integer.valueOf(-12));
      zoneOffsets.put("Z",Integer.valueOf(0));
   }




   // Each format letter consumes its field from s; other characters must match literally.
   static long parseDateTime(String s, RestConnection connection, String fmt) throws ParseException
   {
      // The calendar works in DataUtils.gmtTimeZone and starts at millisecond 0, so each field the
      // format leaves unset keeps its epoch value. Calendar.getInstance gives a lenient calendar,
      // so out-of-range fields roll over rather than fail.
      Calendar c = Calendar.getInstance();
      c.setTimeZone(DataUtils.gmtTimeZone);
      c.setTimeInMillis(0);
      // ParseState holds the text and a cursor; each case below reads from the cursor and moves it
      // past what it consumed.
      ParseState state = new ParseState(s);

      TimeZone gmtTimeZone = DataUtils.gmtTimeZone;
      TimeZone hintZone = null;
      // offset stays null until a zone or offset letter sets it, in milliseconds to subtract at
      // the end. hour12 and isPM are held back and combined after the loop, so 'h' and 'A' work in
      // either order.
      Integer offset = null;
      boolean isPM = false;
      Integer hour12 = null;

      for (int i = 0; i < fmt.length(); ++i)
      {
         switch (fmt.charAt(i))
         {
            // A and a skip one optional space, set isPM when the next character is 'P' (or 'p' for
            // a), and then skip two characters, so "AM" and "PM" are both consumed.
            case 'A':
               if (state.hasMore() && state.currentIs(' '))
                  state.position++;
               if (state.hasMore() && state.currentIs('P'))
                  isPM = true;
               state.position += 2;
               break;
            case 'a':
               if (state.hasMore() && state.currentIs(' '))
                  state.position++;
               if (state.hasMore() && state.currentIs('p'))
                  isPM = true;
               state.position += 2;
               break;
            // B reads three digits as thousandths of a day in a fixed GMT+01:00 zone. The time
            // fields are zeroed, each unit adds 86,400 ms and offset becomes 3,600,000 ms, so
            // "500" lands 43,200,000 ms after that zone's midnight. Any pending 12-hour value is
            // dropped.
            case 'B':
               hintZone = TimeZone.getTimeZone("GMT+01:00");
               offset = hintZone.getRawOffset();
               c.set(Calendar.HOUR,0);
               c.set(Calendar.MINUTE,0);
               c.set(Calendar.SECOND,0);
               c.set(Calendar.MILLISECOND,0);
               c.add(Calendar.MILLISECOND,readInt(state,3)*86400);
               hour12 = null;
               break;
            // c parses the whole text with the inherited parseMillis, not from the cursor, and
            // then moves the cursor 25 characters on.
            case 'c':
               c.setTimeInMillis(parseMillis(state.text));
               state.position += 25;
               break;
            // D skips three characters and S and t skip two, without checking them; I, L, N and w
            // skip one.
            case 'D':
               state.position += 3;
               break;
            // d, i, s, m, y and Y use readInt, which reads a fixed width without checking for
            // digits, so the text must be zero-padded, e.g. "05" for day 5.
            case 'd':
               c.set(Calendar.DAY_OF_MONTH,readInt(state,2));
               break;
            // e and T take either a signed offset or a zone name; see parseZoneOffset.
            case 'e':
               offset = parseZoneOffset(state);
               break;
            // F first tries full month names in HashMap order, then falls back to the three
            // letters at the cursor as an abbreviation; if neither matches, the month is left as
            // it was.
            case 'F':
               int months = 0;
               for (Map.Entry<String,Integer> mv : longMonths.entrySet())
               {
                  if (state.text.substring(state.position).startsWith(mv.getKey()))
                  {
                     c.set(Calendar.MONTH,mv.getValue()-1);
                     state.position += mv.getKey().length();
                     months = 1;
                     break;
                  }
               }
               if ( months == 0 && state.position+3 <= state.text.length())
               {
                  Integer mnumber = shortMonths.get(state.text.substring(state.position,state.position+3));
                  if ( mnumber != null)
                     c.set(Calendar.MONTH,mnumber-1);
               }
               break;
            // G and H set Calendar.HOUR directly and clear any pending 12-hour value and PM flag,
            // so an earlier 'h' or 'A' no longer has effect.
            case 'G':
               c.set(Calendar.HOUR,readSignedInt(state));
               hour12 = null;
               isPM = false;
               break;
            // g and h only record the hour, which is applied after the loop together with isPM.
            case 'g':
               hour12 = readSignedInt(state);
               break;
            case 'H':
               c.set(Calendar.HOUR,readInt(state,2));
               hour12 = null;
               isPM = false;
               break;
            case 'h':
               hour12 = readInt(state,2);
               break;
            case 'i':
               c.set(Calendar.MINUTE,readInt(state,2));
               break;
            case 'I':
               ++state.position;
               break;
            // j and n use readSignedInt, which reads as many digits as follow, so an unpadded "5"
            // works here.
            case 'j':
               c.set(Calendar.DAY_OF_MONTH,readSignedInt(state));
               break;
            // l skips up to and including the next 'y' in the text, or to the end if there is
            // none.
            case 'l':
               while ( state.hasMore() && state.currentIsNot('y') )
                  state.position++;
               if ( state.hasMore() )
                  state.position++;
               break;
            case 'L':
               ++state.position;
               break;
            case 'm':
               c.set(Calendar.MONTH,readInt(state,2)-1);
               break;
            // M looks up the three letters at the cursor and skips three in every case, leaving
            // the month as it was if they are not a known abbreviation.
            case 'M':
               if ( state.position+3 <= state.text.length())
               {
                  Integer mnumber = shortMonths.get(state.text.substring(state.position,state.position+3));
                  if ( mnumber != null)
                     c.set(Calendar.MONTH,mnumber-1);
               }
               state.position += 3;
               break;
            case 'n':
               c.set(Calendar.MONTH,readSignedInt(state)-1);
               break;
            case 'N':
               ++state.position;
               break;
            // o stops parsing with a ParseException, which parseValue turns into an error or a
            // null value.
            case 'o':
               throw new ParseException("Cannot set date based on ISO-8601 year number",state.position);
            // O and P both read a signed hh:mm or hhmm offset.
            case 'O':
               offset = parseOffset(state);
               break;
            case 'P':
               offset = parseOffset(state);
               break;
            // r is replaced in place by its expansion followed by the rest of the format, and i =
            // -1 restarts the loop at index 0 after ++i. For "r T" the format becomes "D, d M Y
            // H:i:s O T".
            case 'r':
               fmt = "D, d M Y H:i:s O" + fmt.substring(i + 1);
               i = -1;
               break;
            case 's':
               c.set(Calendar.SECOND,readInt(state,2));
               break;
            case 'S':
               state.position += 2;
               break;
            case 't':
               state.position += 2;
               break;
            case 'T':
               offset = parseZoneOffset(state);
               break;
            // u reads microseconds and keeps whole milliseconds: "123456" sets 123 ms.
            case 'u':
               c.set(Calendar.MILLISECOND,readSignedInt(state)/1000);
               break;
            // U replaces the whole calendar time with the number read, taken as milliseconds, so
            // fields set earlier are lost while later ones still apply.
            case 'U':
               long l = readSignedLong(state);
               c.setTimeInMillis(l);
               break;
            case 'w':
               ++state.position;
               break;
            case 'W':
               readSignedInt(state); // the number is read and ignored
               break;
            // y keeps the century of the calendar's current year and replaces its last two digits.
            // With no earlier Y the year is still 1970, so "24" yields 1924.
            case 'y':
               c.set(Calendar.YEAR,(c.get(Calendar.YEAR)-(c.get(Calendar.YEAR)%100))+readInt(state,2));
               break;
            case 'Y':
               c.set(Calendar.YEAR,readInt(state,4));
               break;
            // Z reads seconds and stores them as milliseconds: "-3600" gives -3,600,000.
            case 'Z':
               offset = readSignedInt(state)*1000;
               break;
            // z is a zero-based day of the year, so "0" sets DAY_OF_YEAR 1.
            case 'z':
               c.set(Calendar.DAY_OF_YEAR,readSignedInt(state)+1);
               break;
            // A backslash makes the next format character literal. While text remains, that
            // character must equal the current text character, and then both are skipped.
            case '\\':
               if ( i+1 < fmt.length())
               {
                  if (state.hasMore() )
                  {
                     if ( state.currentIsNot(fmt.charAt(i+1)))
                        throw new ParseException("Problem with format \"\\" + fmt.charAt(i+1) + "\" starting at " + i + " in \"" + fmt + '\"',state.position);
                     ++i;
                     ++state.position;
                  }
               }
               break;
            // Any other character must match the text literally; once the text is used up, the
            // remaining format characters are passed over without error.
            default:
               if ( state.hasMore() )
               {
                  if ( state.currentIsNot(fmt.charAt(i)))
                     throw new ParseException("Problem with format \"" + fmt.charAt(i) + "\"  at " + i + " in \"" + fmt + '\"',state.position);
                  ++state.position;
               }
               break;

         }
      }
      // hour12 % 12 maps 12 to 0, so "12" with AM gives hour 0 and with PM hour 12, and "9" with
      // PM gives 21.
      if ( hour12 != null)
         c.set(Calendar.HOUR,hour12 % 12 + (isPM ? 12 : 0));

      long millis = c.getTimeInMillis();

      // A null offset means no zone or offset letter set one, so the offset of
      // DataUtils.gmtTimeZone at that instant is used instead.
      int o = offset != null ? offset : gmtTimeZone.getOffset(millis);

      // The calendar holds the wall time read as GMT, and subtracting the offset gives the
      // instant: with offset +05:30, a wall time of 10:00 becomes 04:30 UTC.
      millis -= o;

      return millis;
   }

   /**
    * Returns an offset in milliseconds. A sign at the cursor hands off to parseOffset. Otherwise
    * up to three characters are looked up in zoneOffsets, dropping one from the end each time, so
    * "EST" gives -18,000,000 and "Z " matches on "Z".
    */
   private static int parseZoneOffset(ParseState state)
   {
      TimeZone hintZone = null;
      if ( state.hasMore() )
      {
         if (state.currentIs('+') || state.currentIs('-'))
            return parseOffset(state);
         hintZone = null;
      }
      // A string of letters may be a zone abbreviation or a full zone name
      String s = readChars(state,3);
      while (s.length() > 0)
      {
         Integer i = zoneOffsets.get(s);
         if (i != null)
         {
            // readChars does not move the cursor, so the cursor is advanced here, on a match.
            state.position += s.length();
            return (i * 3600) * 1000;
         }
         if ( s.length() > 1 )
            s = readChars(state,s.length()-1);
         else
            break;
      }
      // Otherwise the text up to the next space goes to TimeZone.getTimeZone, which returns GMT
      // for unknown IDs, so an unrecognised name yields 0. Empty text returns 0 without moving the
      // cursor.
      StringBuilder sb = new StringBuilder();
      int cursor = state.position;
      while (cursor < state.text.length() && state.text.charAt(cursor) != ' ')
         sb.append(state.text.charAt(cursor++));
      if (sb.length() == 0 )
         return 0;
      state.position = cursor;
      hintZone = TimeZone.getTimeZone(sb.toString());
      // getRawOffset leaves out daylight saving for the named zone.
      return hintZone.getRawOffset();
   }

   /**
    * Reads an optional sign, two hour digits, an optional colon and two minute digits, and returns
    * milliseconds: "+05:30" is 330 minutes, or 19,800,000 ms.
    */
   private static int parseOffset(ParseState state)
   {
      boolean neg = false;
      if ( state.hasMore() )
      {
         if ( state.currentIs('-'))
         {
            ++state.position;
            neg = true;
         }
         else if ( state.currentIs('+'))
            ++state.position;
      }
      int i = readInt(state,2) * 60;
      if ( state.hasMore() && state.currentIs(':') )
         ++state.position; // Allow an extra colon in the zone offset
      i += readInt(state,2);
      return (neg ? -1 : 1) * ((60 * 1000) * i);
   }

   /**
    * Copies up to count characters from the cursor without moving it, and fewer at the end of the
    * text.
    */
   private static String readChars(ParseState state, int count)
   {
      char[] cc = new char[count];
      int i = 0;
      while (count-- > 0 && state.position + i < state.text.length())
      {
         cc[i] = state.text.charAt(state.position+i);
         i++;
      }
      String s = new String(cc,0,i);
      return s;
   }

   /**
    * Reads an optional sign, then exactly count characters (fewer at the end of the text) as
    * decimal digits without checking them, so "07" with count 2 gives 7.
    */
   private static int readInt(ParseState state, int count)
   {
      boolean neg = false;
      if ( state.hasMore() )
      {
         if ( state.currentIs('-'))
         {
            ++state.position;
            neg = true;
         }
         else if ( state.currentIs('+'))
            ++state.position;
      }
      int i = 0;
      while ( count-- > 0 && state.hasMore())
         i = i*10 + (state.text.charAt(state.position++) - '0');
      return neg ? -i : i;
   }

   /**
    * Unlike readInt, reads as many digits as follow and stops at the first non-digit, so the width
    * can vary.
    */
   private static int readSignedInt(ParseState state)
   {
      boolean neg = false;
      if ( state.hasMore() )
      {
         if ( state.currentIs('-'))
         {
            ++state.position;
            neg = true;
         }
         else if ( state.currentIs('+'))
            ++state.position;
      }
      int i = 0;
      while ( state.hasMore() && state.isDigit())
         i = i*10 + (state.text.charAt(state.position++) - '0');
      return neg ? -i : i;
   }

   /**
    * Same steps as readSignedInt, but into a long so that U values beyond int range fit.
    */
   private static long readSignedLong(ParseState state)
   {
      boolean neg = false;
      if ( state.hasMore() )
      {
         if ( state.currentIs('-'))
         {
            ++state.position;
            neg = true;
         }
         else if ( state.currentIs('+'))
            ++state.position;
      }
      long l = 0;
      while ( state.hasMore() && state.isDigit())
         l = l*10 + (state.text.charAt(state.position++) - '0');
      return neg ? -l : l;
   }


   /**
    * Cursor over the text. currentIs, currentIsNot and isDigit read at position with no bounds
    * check, so callers test hasMore first.
    */
   private static class ParseState
   {
      String text;
      int position;
      ParseState(String value)
      {
         text = value;
         position = 0;
      }
      final boolean currentIs(char ch)
      {
         return text.charAt(position) == ch;
      }
      final boolean currentIsNot(char ch)
      {
         return text.charAt(position) != ch;
      }
      final boolean hasMore()
      {
         return position < text.length();
      }
      final boolean isDigit()
      {
         return text.charAt(position) >= '0' && text.charAt(position) <= '9';
      }
   }


}
