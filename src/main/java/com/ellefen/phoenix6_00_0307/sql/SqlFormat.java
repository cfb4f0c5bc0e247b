package com.ellefen.phoenix6_00_0307.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Values written as SQL literal text.
 */
public final class SqlFormat
{
    private SqlFormat()
    {
    }

    /**
     * A time in milliseconds since 1970 as timestamp text in the JVM's time zone, e.g.
     * "2019-03-07 14:05:09.120", as a TIMESTAMP literal takes it.
     */
    public static String formatTimestamp(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
    }
}
