package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * DATE, TIME and TIMESTAMP kinds, with and without time zone. Values of the time group are
 * TimeValueImpl, values of the timestamp group TimestampValueImpl; a DATE value is the start of
 * its day in the default time zone, as row readers build it.
 */
public class DateTimeType extends SqlDateTimeType
{
    /**
     * Types.TIME for the time kinds, Types.TIMESTAMP for the date and timestamp kinds.
     */
    private final int typeGroup;

    public DateTimeType(int typeGroup, int sqlType, int scale, int ordinal)
    {
        super(sqlType, scale, ordinal);
        this.typeGroup = typeGroup;
    }

    /**
     * Accepts the engine and api date-time values, java.util.Date and its java.sql subclasses,
     * and strings in JDBC escape form (yyyy-mm-dd, yyyy-mm-dd hh:mm:ss[.f], hh:mm[:ss[.f]]). A
     * string of another form raises 3407, a time given for the timestamp group 5561.
     */
    @Override
    protected Object convertValue(Object value, DataType type)
    {
        if (typeGroup == Types.TIME)
            return toTime(value);
        TimestampValueImpl timestamp = toTimestamp(value);
        return (typeCode == Types.DATE) ? startOfDay(timestamp) : timestamp;
    }

    /**
     * Drops fraction digits beyond the scale.
     */
    @Override
    protected Object checkLimits(Object value)
    {
        if (value instanceof TimeValueImpl)
        {
            TimeValueImpl time = (TimeValueImpl) value;
            int nanos = scaleNanos(time.getFraction());
            return (nanos == time.getFraction()) ? time
                    : new TimeValueImpl(time.getSecondsOfDay(), nanos, time.getZoneOffset());
        }
        TimestampValueImpl timestamp = (TimestampValueImpl) value;
        int nanos = scaleNanos(timestamp.getFraction());
        return (nanos == timestamp.getFraction()) ? timestamp
                : new TimestampValueImpl(timestamp.getEpochSeconds(), nanos, timestamp.getZoneOffset());
    }

    /**
     * java.sql.Time to the second, java.sql.Date, or java.sql.Timestamp with its nanoseconds.
     */
    @Override
    protected Object toJavaObject(Object value)
    {
        if (value instanceof TimeValueImpl)
            return Time.valueOf(LocalTime.ofSecondOfDay(Math.floorMod(((TimeValueImpl) value).getSecondsOfDay(), 86400)));
        TimestampValueImpl timestamp = (TimestampValueImpl) value;
        if (typeCode == Types.DATE)
            return new java.sql.Date(timestamp.getEpochSeconds() * 1000L);
        Timestamp result = new Timestamp(timestamp.getEpochSeconds() * 1000L);
        result.setNanos(timestamp.getFraction());
        return result;
    }

    private static TimestampValueImpl toTimestamp(Object value)
    {
        if (value instanceof TimestampValueImpl)
            return (TimestampValueImpl) value;
        if (value instanceof TimestampValue)
        {
            TimestampValue timestamp = (TimestampValue) value;
            return new TimestampValueImpl(timestamp.getEpochSeconds(), timestamp.getFraction(),
                    timestamp.getZoneOffset());
        }
        if (value instanceof Date)
            return new TimestampValueImpl(Math.floorDiv(((Date) value).getTime(), 1000L), nanosOf((Date) value));
        if (value instanceof String)
        {
            String text = ((String) value).trim();
            try
            {
                Date date = (text.length() <= 10) ? java.sql.Date.valueOf(text) : Timestamp.valueOf(text);
                return new TimestampValueImpl(Math.floorDiv(date.getTime(), 1000L), nanosOf(date));
            }
            catch (IllegalArgumentException e)
            {
                throw SqlErrors.createError(3407);
            }
        }
        throw SqlErrors.createError(5561);
    }

    /**
     * Timestamps give their time of day in the default time zone.
     */
    private static TimeValueImpl toTime(Object value)
    {
        if (value instanceof TimeValueImpl)
            return (TimeValueImpl) value;
        if (value instanceof TimeValue)
        {
            TimeValue time = (TimeValue) value;
            return new TimeValueImpl(time.getSecondsOfDay(), time.getFraction(), time.getZoneOffset());
        }
        if (value instanceof TimestampValue)
        {
            TimestampValue timestamp = (TimestampValue) value;
            return new TimeValueImpl(secondsOfDay(timestamp.getEpochSeconds() * 1000L),
                    timestamp.getFraction(), timestamp.getZoneOffset());
        }
        if (value instanceof Date)
            return new TimeValueImpl(secondsOfDay(((Date) value).getTime()), nanosOf((Date) value));
        if (value instanceof String)
        {
            try
            {
                LocalTime time = LocalTime.parse(((String) value).trim());
                return new TimeValueImpl(time.toSecondOfDay(), time.getNano());
            }
            catch (DateTimeParseException e)
            {
                throw SqlErrors.createError(3407);
            }
        }
        throw SqlErrors.createError(5561);
    }

    private static int nanosOf(Date date)
    {
        if (date instanceof Timestamp)
            return ((Timestamp) date).getNanos();
        return (int) Math.floorMod(date.getTime(), 1000L) * 1000000;
    }

    private static int secondsOfDay(long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    private static TimestampValueImpl startOfDay(TimestampValueImpl timestamp)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getEpochSeconds() * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new TimestampValueImpl(Math.floorDiv(calendar.getTimeInMillis(), 1000L), 0,
                timestamp.getZoneOffset());
    }
}
