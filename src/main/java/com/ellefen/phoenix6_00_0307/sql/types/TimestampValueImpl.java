package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

/**
 * DATE or TIMESTAMP value: seconds since 1970-01-01 00:00:00 UTC, nanoseconds and a zone offset
 * in seconds.
 */
public class TimestampValueImpl implements TimestampValue
{
    private final long seconds;
    private final int nanos;
    private final int zoneSeconds;

    public TimestampValueImpl(long seconds, int nanos)
    {
        this(seconds, nanos, 0);
    }

    public TimestampValueImpl(long seconds, int nanos, int zoneSeconds)
    {
        this.seconds = seconds;
        this.nanos = nanos;
        this.zoneSeconds = zoneSeconds;
    }

    @Override
    public long getEpochSeconds()
    {
        return seconds;
    }

    /**
     * The fraction of the second in nanoseconds.
     */
    @Override
    public int getFraction()
    {
        return nanos;
    }

    @Override
    public int getZoneOffset()
    {
        return zoneSeconds;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof TimestampValueImpl))
            return false;
        TimestampValueImpl that = (TimestampValueImpl) other;
        return seconds == that.seconds && nanos == that.nanos && zoneSeconds == that.zoneSeconds;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(seconds) ^ nanos;
    }
}
