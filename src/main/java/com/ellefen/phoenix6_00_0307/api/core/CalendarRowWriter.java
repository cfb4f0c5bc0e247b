/*
 * Encodes DATE, TIME, TIMESTAMP and DECIMAL values into the row buffer in the byte order
 * CalendarRowReader expects. Epoch seconds are turned into year, month, day and clock fields
 * through the shared Calendar, so the fields written are local to that calendar's time zone. Time
 * values are split by arithmetic alone, and decimals pick a compact byte form or a string form by
 * size.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowWriter;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;
import java.util.Calendar;

/**
 * Writes serialized DATE, TIME, TIMESTAMP and DECIMAL values, using a
 * Calendar to split timestamps into local date and time fields.
 */
public class CalendarRowWriter extends RowWriter
{
	static String revision = "$Revision: #1 $";

	public Calendar calendar;
	
	public CalendarRowWriter(byte[] serializedData, Calendar calendar)
	{
		super(serializedData);
		this.calendar = calendar;
	}
	
	public CalendarRowWriter(int maxLengthWhenSerialized, Calendar calendar)
	{
		super(maxLengthWhenSerialized, 8);
		this.calendar = calendar;
	}
	
	@Override
	protected void writeDate(TimestampValueImpl value, TypeInfo type)
	{
		// Epoch seconds are scaled to milliseconds because Calendar works in milliseconds.
		long unixTime = 1000L*value.getEpochSeconds();
		calendar.clear();
		calendar.setTimeInMillis(unixTime);
		int y = calendar.get(Calendar.YEAR);
		int mo = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// The year is split into century and year-in-century bytes, so 2024 is written as 20 then
		// 24; the month is shifted from Calendar's 0-based value to 1-based.
		writeByte(y/100);
		writeByte(y % 100);
		writeByte(mo + 1);
		writeByte(d);
	}


	@Override
	protected void writeTime(TimeValueImpl t, TypeInfo type)
	{
		// Only TIME columns are accepted here; the check throws before anything is written.
		Preconditions.requireUnchecked(type.sqlType == Types.TIME, "unexpected type");
		// Seconds of the day are split by division, so 47109 becomes 13 hours, 5 minutes and 9
		// seconds, followed by the fraction int.
		int timeInSeconds = t.getSecondsOfDay();
		int hrs = timeInSeconds/3600;
		int minutes = (timeInSeconds % 3600)/60;
		int seconds = (timeInSeconds % 3600) % 60;
		writeByte(hrs);
		writeByte(minutes);
		writeByte(seconds);
		writeInt(t.getFraction());
	}
	
	@Override
	protected void writeTimestamp(TimestampValueImpl value, TypeInfo type)
	{
		// Only TIMESTAMP columns are accepted; after the seven date and time bytes, the fraction
		// is written as an int.
		Preconditions.requireUnchecked(type.sqlType == Types.TIMESTAMP, "unexpected type");
		long unixTime = 1000L*value.getEpochSeconds();
		calendar.clear();
		calendar.setTimeInMillis(unixTime);
		int y = calendar.get(Calendar.YEAR);
		int mo = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int mi = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		int nanos = value.getFraction();
		writeByte(y/100);
		writeByte(y % 100);
		writeByte(mo + 1);
		writeByte(d);
		writeByte(h);
		writeByte(mi);
		writeByte(s);
		writeInt(nanos);
	}

	@Override
	protected void writeDecimal(BigDecimal value, TypeInfo type)
	{
		BigInteger unscaledValue = value.unscaledValue();
		// An unscaled value of up to 127 bits fits in at most 16 two's-complement bytes, so it is
		// written as bytes behind a 0 flag; anything larger goes as a decimal string behind a 1
		// flag.
		if (unscaledValue.bitLength() <= 127)
		{
			writeByte(0);
			writeBytes(unscaledValue.toByteArray());
		}
		else
		{
			writeByte(1);
			writeString(unscaledValue.toString());
		}

		// The scale is written last for both forms, matching the order the reader expects.
		writeInt(value.scale());
	}

}
