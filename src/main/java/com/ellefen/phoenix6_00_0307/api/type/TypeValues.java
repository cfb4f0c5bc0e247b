package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.map.ValueMapper;

import java.util.Date;

/**
 * TypeValues contains methods to create and normalize data type values.
 */
public class TypeValues
{
	// Boxed values from cacheMin to cacheMax are shared instances from these caches.
    private static int cacheMin;
	private static int cacheMax;
	private static Integer integerCache[];
	private static Long longCache[];

	/**
	 * This block must stay above the constants at the end of the class. Static initializers run in
	 * text order, and INTEGER_ZERO and LONG_ZERO read the filled arrays.
	 */
	static
	{
		cacheMin = -128;
		cacheMax = 1000;
		// 1000 - (-128) + 1 = 1129 entries. Value v sits at index v - cacheMin: -128 at 0, 0 at
		// 128, 1000 at 1128.
		integerCache = new Integer[cacheMax-cacheMin+1];
		longCache = new Long[cacheMax-cacheMin+1];
		for (int i = cacheMin; i <= cacheMax; ++i)
		{
			int position = i-cacheMin; // Starts at cacheMin => zero
			integerCache[position] = Integer.valueOf(i);
			longCache[position] = Long.valueOf(i);
		}
	}

	private TypeValues()
	{
		// Do Nothing
	}

	/**
	 * Normalizes a BigDecimal into its canonical form.
	 * 
	 * @param value is a decimal
	 * @return a BigDecimal in canonical form
	 */
	public static java.math.BigDecimal normalizeDecimal( java.math.BigDecimal value )
	{
		return ValueMapper.normalizeDecimal(value);
	}

	// -- Boolean

	/**
	 * Canonize Boolean into Boolean.TRUE/Boolean.FALSE.
	 * 
	 * @param value is a Boolean (possibly null)
	 * @return a canonical Boolean (possibly null)
	 */
	public static Boolean normalizeBoolean( Boolean value )
	{
		if( value == null )
			return null;
		
		// Maps every true or false instance to one of the two shared constants, so equal results
		// are the same instance.
		return value.booleanValue()? Boolean.TRUE:Boolean.FALSE;
	}

	/**
	 * Converts a Boolean into a bit value.
	 * 
	 * @param value is a Boolean (possibly null)
	 * @return the bit value (possibly null)
	 */
    public static BinaryData toBitValue( Boolean value )
	{
		if( value == null )
			return null;
		
		return value.booleanValue()? BinaryBuffer.TRUE_VALUE: BinaryBuffer.FALSE_VALUE;
	}

	// -- BitString

	/**
	 * Create a BitString from a byte array.
	 * 
	 * @param bytes is a byte array
	 * @return a BitString
	 */
	public static BinaryData bitsFromBytes( byte bytes[])
	{
		// The bit length is 8 per byte, e.g. 3 bytes give 24 bits. A null array throws
		// NullPointerException.
		return new BinaryBuffer( bytes, (bytes.length<<3));
	}

	/**
	 * Convert a UUID/GUID to a BitString.
	 * @param guid is the GUID/UUID
	 * @return a BitString
	 */
	public static BinaryData bitsFromUuid( java.util.UUID guid)
	{
		byte value[] = new byte[16];

		long lo = guid.getLeastSignificantBits();
		long hi = guid.getMostSignificantBits();

		// Big-endian: the most significant half fills bytes 0 to 7 and the least significant half
		// fills 8 to 15. Counting i down takes the low byte first, so the last byte of hi lands in
		// value[7].
		for( int i=7; i>=0; i-- )
		{
			value[8 + i] = (byte)lo;
			value[0 + i] = (byte)hi;

			lo >>>= 8;
			hi >>>= 8;
		}

		return new BinaryBuffer( value, value.length << 3);
	}

	// -- DateTime

	/**
	 * Converts a number of seconds from the EPOCH into a Date value.
	 * @param seconds
	 * @return a Date value relative to the EPOCH
	 */
	public static java.util.Date dateFromSeconds( long seconds)
	{
		// seconds * 1000 wraps without error once |seconds| exceeds Long.MAX_VALUE / 1000, about
		// 9.2e15.
		return new java.util.Date( seconds * 1000);
	}

	// -- Integer

	/**
	 * Cached conversion of a byte into an integer.
	 * 
	 * @param input is a raw integer
	 * @return a canonical instance Integer
	 */
	public static Integer toInteger( byte input)
	{
		return cachedInteger((int) input);
	}

	/**
	 * Cached conversion of a Byte into an Integer.
	 * 
	 * @param input is a Byte (possibly null)
	 * @return a canonical Integer (possibly null)
	 */
	public static Integer toInteger( Byte input)
	{
		if( input == null )
			return null;

		return cachedInteger((int) input);
	}

	/**
	 * Cached conversion of a short into an integer.
	 * 
	 * @param input is a raw integer
	 * @return a canonical instance Integer
	 */
	public static Integer toInteger( short input)
	{
		return cachedInteger((int) input);
	}

	/**
	 * Cached conversion of a Short into an Integer.
	 * 
	 * @param input is a Short (possibly null)
	 * @return a canonical Integer (possibly null)
	 */
	public static Integer toInteger( Short input)
	{
		if( input == null )
			return null;

		return cachedInteger((int) input);
	}

	/**
	 * Cached conversion of an integer into an Integer.
	 * 
	 * @param input is a raw integer
	 * @return a canonical instance Integer
	 */
	public static Integer cachedInteger( int input)
	{
		if( (input>= cacheMin) && (input<= cacheMax) )
			return integerCache[ input-cacheMin];

		// The two extremes return shared constants. Any other value outside the cache is
		// autoboxed, so equal results need not be the same instance.
		if( input == Integer.MAX_VALUE )
			return INTEGER_MAX;

		if( input == Integer.MIN_VALUE )
			return INTEGER_MIN;

		return input;
	}


	/**
	 * Cached conversion of a Integer into an Integer.
	 * 
	 * @param input is an Integer (possibly null)
	 * @return a canonical Integer (possibly null)
	 */
	public static Integer toInteger( Integer input)
	{
		if( input == null )
			return null;

		return cachedInteger(input.intValue());
	}

	/**
	 * Cached conversion of a long into an Integer.
	 * 
	 * @param input is a raw integer
	 * @return a canonical instance Integer
	 */
	public static Integer toInteger( long input)
	{
		// The cast keeps the low 32 bits, so out-of-range values wrap: 4294967297L gives 1.
		return cachedInteger((int) input);
	}

	/**
	 * Cached conversion of a Long into an Integer.
	 * 
	 * @param input is a Long (possibly null)
	 * @return a canonical Integer (possibly null)
	 */
	public static Integer toInteger( Long input)
	{
		if( input == null )
			return null;

		return cachedInteger((int) input.longValue());
	}


	// -- Long

	/**
	 * Cached conversion of a byte into a Long.
	 * 
	 * @param input is a raw long
	 * @return a canonical instance Long
	 */
	public static Long toLong( byte input)
	{
		return cachedLong((long) input);
	}

	/**
	 * Cached conversion of a Byte into a Long.
	 * 
	 * @param input is a Byte (possibly null)
	 * @return a canonical Long (possibly null)
	 */
	public static Long toLong( Byte input)
	{
		if( input == null )
			return null;

		return cachedLong((long) input.longValue());
	}

	/**
	 * Cached conversion of a short into a Long.
	 * 
	 * @param input is a raw long
	 * @return a canonical instance Long
	 */
	public static Long toLong( short input)
	{
		return cachedLong((long) input);
	}

	/**
	 * Cached conversion of a Short into a Long.
	 * 
	 * @param input is a Short (possibly null)
	 * @return a canonical Long (possibly null)
	 */
	public static Long toLong( Short input)
	{
		if( input == null )
			return null;

		return cachedLong((long) input.longValue());
	}

	/**
	 * Cached conversion of a int into a Long.
	 * 
	 * @param input is a raw long
	 * @return a canonical instance Long
	 */
	public static Long toLong( int input)
	{
		return cachedLong((long) input);
	}

	/**
	 * Cached conversion of an Integer into a Long.
	 * 
	 * @param input is an Integer (possibly null)
	 * @return a canonical Long (possibly null)
	 */
	public static Long toLong( Integer input)
	{
		if( input == null )
			return null;

		return cachedLong((long) input.longValue());
	}


	/**
	 * Cached conversion of an long into an Long.
	 * 
	 * @param input is a raw long
	 * @return a canonical instance Long
	 */
	public static Long cachedLong( long input)
	{
		// The range test comes first, so input - cacheMin lies in 0..1128 and the int cast below
		// cannot overflow.
		if( (input>= cacheMin) && (input<= cacheMax) )
			return longCache[ (int)(input-cacheMin)];

		if( input == Long.MAX_VALUE )
			return TypeValues.LONG_MAX;

		if( input == Long.MIN_VALUE )
			return TypeValues.LONG_MIN;

		return input;
	}


	/**
	 * Cached conversion of a Long into an Long.
	 * 
	 * @param input is an Long (possibly null)
	 * @return a canonical Long (possibly null)
	 */
	public static Long toLong( Long input)
	{
		if( input == null )
			return null;

		return cachedLong(input.longValue());
	}


	// -- String

	/**
	 * Returns a canonical String instance for the passed in String.
	 * 
	 * @param value is the input String
	 * @return a String in canonical form
	 */
	public static String normalizeString( String value )
	{
       return ValueMapper.normalizeString(value);
	}


	/**
	 * Create a TimeValue from a Java Date instance.
	 * 
	 * @param date is a Date
	 * @return a TimeValue
	 */
	public static TimeValue timeFromDate( Date date)
	{
		return timeFromMillis( date.getTime());
	}

	/**
	 * Create a TimeValue from Java-epoch millis.
	 * 
	 * @param millis is an offset in milliseconds.
	 * @return a TimeValue
	 */
	public static TimeValue timeFromMillis( long millis)
	{
		// % keeps the sign of millis. Example: -1500 gives fraction -500 and secs -1, corrected
		// below to 500 and -2, that is -2 s plus 0.5 s.
		int fraction = (int) ((millis) % 1000);
		// Seconds are narrowed to int, so |millis| beyond about 2.1e12 (Integer.MAX_VALUE seconds)
		// wraps.
		int secs = (int) ((millis - fraction) / 1000);

		// Before the epoch the remainder is negative: move it into 0..999
		// and borrow one second.
		if( fraction < 0 )
		{
			fraction += 1000;
			secs -= 1;
		}

		// At most 999 * 1,000,000 = 999,000,000, which fits an int.
		int nanos = fraction * 1000 * 1000;
		return new TimeValueImpl( secs, nanos);
	}

	/**
	 * Create a TimeValue from seconds and nanoseconds.
	 * 
	 * @param secs is a number of seconds.
	 * @param nanos is a number of nanoseconds.
	 * @return a TimeValue
	 */
	public static TimeValue timeOf( int secs, int nanos)
	{
		return new TimeValueImpl( secs, nanos);
	}


	/**
	 * Create a TimeValue from components.
	 * 
	 * @param secs is a number of seconds.
	 * @param fraction is a number of fractional seconds.
	 * @param scale is the number of decimal places.
	 * @return a TimeValue
	 */
	public static TimeValue timeOf( int secs, int fraction, int scale)
	{
		return new TimeValueImpl( secs, fraction, scale);
	}

	/**
	 * Create a TimestampValue from a SQL Timestamp instance.
	 * 
	 * @param date is a Timestamp
	 * @return a TimestampValue
	 */
	public static TimestampValue timestampFromSql(
			java.sql.Timestamp date)
	{
		return timestampOf(
				Math.floorDiv( date.getTime(), 1000L),
				date.getNanos());
	}

	/**
	 * Create a TimestampValue from Java-epoch millis.
	 * 
	 * @param millis is an offset in milliseconds from the epoch.
	 * @return a TimestampValue
	 */
	public static TimestampValue timestampFromMillis( long millis)
	{
		// Same split as timeFromMillis, but seconds stay long with no narrowing. Example: -1 ms
		// gives secs -1 and nanos 999,000,000.
		int millis0 = (int) ((millis) % 1000);
		long secs = (millis - millis0) / 1000;

		// Before the epoch the remainder is negative: move it into 0..999
		// and borrow one second.
		if( millis0 < 0 )
		{
			millis0 += 1000;
			secs -= 1;
		}

		// Milliseconds to nanoseconds
		int nanos = millis0 * 1000 * 1000;
		return timestampOf( secs, nanos);
	}

	/**
	 * Create a TimestampValue from components.
	 * 
	 * @param secs is a number of seconds after epoch
	 * @param nanos is a number of nanoseconds
	 * @return a TimestampValue
	 */
	public static TimestampValue timestampOf( long secs, int nanos)
	{
		return new TimestampValueImpl( secs, nanos);
	}

	/**
	 * Create a TimestampValue from components.
	 * 
	 * @param secs is a number of seconds after epoch
	 * @param fraction is a number of fractional seconds
	 * @param scale is the number of decimal places
	 * @return a TimestampValue
	 */
	public static TimestampValue timestampOf( long secs, int fraction, int scale)
	{
		return new TimestampValueImpl( secs, fraction, scale);
	}


	public static final Double DOUBLE_ZERO = 0d;
	public static final Double DOUBLE_MAX = Double.MAX_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not the most negative one.
	 */
	public static final Double DOUBLE_MIN = Double.MIN_VALUE;

	/**
	 * Index -cacheMin = 128 holds 0, so this is the same instance cachedInteger(0) returns.
	 */
	public static final Integer INTEGER_ZERO = integerCache[-cacheMin];
	/**
	 * Assigned after the static block. cachedInteger and cachedLong return these instances for the
	 * two extremes.
	 */
	public static final Integer INTEGER_MAX = Integer.MAX_VALUE;
	public static final Integer INTEGER_MIN = Integer.MIN_VALUE;
	
	public static final Long LONG_ZERO = longCache[-cacheMin];
	public static final Long LONG_MAX = Long.MAX_VALUE;
	public static final Long LONG_MIN = Long.MIN_VALUE;

}
