/*
 * Decodes the byte layouts that CalendarRowWriter produces for TIME, DATE, TIMESTAMP and DECIMAL
 * values. Date and timestamp fields are rebuilt into an instant through the shared Calendar, so
 * they are read in that calendar's time zone. Each read method consumes its fields in the same
 * order the writer emits them.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.type.TypeValues;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowReader;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowWriter;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * This class reads serialized TIME, DATE, and TIMESTAMP values
 * using java.util.Calendar objects to perform the necessary
 * conversions between UTC time and the local time zone.
 */
public class CalendarRowReader extends RowReader
{
	static String revision = "$Revision: #1 $";

	public Calendar calendar;

	/**
	 * Reads from a byte array, starting at dataStartIndex and covering dataLength bytes; the
	 * calendar is kept and reused by every date and timestamp read.
	 */
	public CalendarRowReader(byte[] serializedData, int dataStartIndex, int dataLength,
			Calendar calendar)
	{
		super(serializedData, dataStartIndex, dataLength);
		this.calendar = calendar;
	}

	/**
	 * Builds a reader over the writer's state; SocketSession pairs one writer and one reader this
	 * way on a shared buffer and calendar.
	 */
	public CalendarRowReader(RowWriter writer, Calendar calendar)
	{
		super(writer);
		this.calendar = calendar;
	}
	
	@Override
	protected TimeValueImpl readTime(TypeInfo type) throws IOException {
		int h = readUnsignedByte();
		int m = readUnsignedByte();
		int s = readUnsignedByte();
		int fsec = readInt();
		// Hour, minute and second are folded into seconds of the day, so 13, 5, 9 gives 46800 +
		// 300 + 9 = 47109, with the int read after them kept as the fraction.
		return new TimeValueImpl(h*3600 + m*60 + s, fsec, 0);
	}

	@Override
	protected TimestampValueImpl readDate(TypeInfo type) throws IOException {
		// The year comes in two bytes, the century and then the year within it, so 20 and 24 give
		// 2024.
		int y = 100*readUnsignedByte() + readUnsignedByte();
		// Months are stored 1-based but Calendar months are 0-based.
		int mo= readUnsignedByte() - 1;
		int d = readUnsignedByte();
		// Clearing first leaves hour, minute, second and millisecond at zero, so the date resolves
		// to midnight in the calendar's zone rather than keeping fields from an earlier call.
		calendar.clear();
		calendar.set(y, mo, d);
		long ms = calendar.getTimeInMillis();
		if(ms != 0L)
			ms /= 1000L;
		return new TimestampValueImpl(ms, 0, 0);
	}

	@Override
	protected TimestampValueImpl readTimestamp(TypeInfo type) throws IOException {
		int y = 100*readUnsignedByte() + readUnsignedByte();
		int mo= readUnsignedByte() - 1;
		int d = readUnsignedByte();
		int h = readUnsignedByte();
		int m = readUnsignedByte();
		int s = readUnsignedByte();
		int fsec = readInt();
		calendar.clear();
		calendar.set(y, mo, d, h, m, s);
		long ms = calendar.getTimeInMillis();
		// Milliseconds are truncated to whole epoch seconds; the separate fraction int carries
		// anything finer.
		if(ms != 0L)
			ms /= 1000L;
		return new TimestampValueImpl(ms, fsec, 0);
	}

	@Override
	protected BigDecimal readDecimal(TypeInfo type) throws IOException {
		BigInteger bi;
		// A leading 0 byte means the unscaled value follows as two's-complement bytes; any other
		// value means it follows as a decimal string. The scale int comes last, so 12.34 arrives
		// as unscaled 1234 with scale 2.
		if(readByte() == 0)
		{
			byte[] b = readBytes();
			bi = new BigInteger(b);
		}
		else
		{
			String s = readString();
			bi = new BigInteger(s);
		}
		int scale = readInt();
		return TypeValues.normalizeDecimal(new BigDecimal(bi, scale));
	}

}
