package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.TimeValue;

/**
 * TIME value: seconds of the day as given (not wrapped at 24 hours), nanoseconds and a zone
 * offset in seconds.
 */
public class TimeValueImpl implements TimeValue
{
    private final int seconds;
    private final int nanos;
    private final int zoneSeconds;

    public TimeValueImpl(int seconds, int nanos)
    {
        this(seconds, nanos, 0);
    }

    public TimeValueImpl(int seconds, int nanos, int zoneSeconds)
    {
        this.seconds = seconds;
        this.nanos = nanos;
        this.zoneSeconds = zoneSeconds;
    }

    @Override
    public int getSecondsOfDay()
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
        if (!(other instanceof TimeValueImpl))
            return false;
        TimeValueImpl that = (TimeValueImpl) other;
        return seconds == that.seconds && nanos == that.nanos && zoneSeconds == that.zoneSeconds;
    }

    @Override
    public int hashCode()
    {
        return seconds ^ nanos;
    }
}
