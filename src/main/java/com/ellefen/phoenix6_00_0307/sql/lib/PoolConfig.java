package com.ellefen.phoenix6_00_0307.sql.lib;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;

/**
 * Settings of the connection and buffer pools of a BlobFileStore, read from its persistence
 * info: a JDBC URL, optionally with pool settings among its ';'-separated key=value parts,
 * e.g. "jdbc:x://host/db;PoolMaxRetries=5". The pool settings (PoolMaxRetries,
 * PoolBufferMin, PoolBufferMax, PoolMaxIdle, matched ignoring case) are taken out of the URL
 * that is handed to the JDBC driver.
 */
public class PoolConfig
{
    static final String MAX_RETRIES = "poolmaxretries";
    static final String BUFFER_MIN = "poolbuffermin";
    static final String BUFFER_MAX = "poolbuffermax";
    static final String MAX_IDLE = "poolmaxidle";

    private final String url;
    private int maxRetries = 3;
    private int bufferMin = 2;
    private int bufferMax = 8;
    private int maxIdle = 4;

    /**
     * A pool setting whose value is not an integer raises the option error of errors.
     */
    public PoolConfig(String url, ErrorFactory errors)
    {
        StringBuilder jdbcUrl = new StringBuilder(url.length());
        for (String part : url.split(";", -1))
        {
            int eq = part.indexOf('=');
            String key = (eq < 0) ? "" : part.substring(0, eq).trim().toLowerCase();
            if (key.equals(MAX_RETRIES) || key.equals(BUFFER_MIN) || key.equals(BUFFER_MAX) || key.equals(MAX_IDLE))
            {
                int value;
                try
                {
                    value = Integer.parseInt(part.substring(eq + 1).trim());
                }
                catch (NumberFormatException e)
                {
                    throw errors.invalidNumber(part.substring(0, eq).trim());
                }
                if (key.equals(MAX_RETRIES))
                    maxRetries = value;
                else if (key.equals(BUFFER_MIN))
                    bufferMin = value;
                else if (key.equals(BUFFER_MAX))
                    bufferMax = value;
                else
                    maxIdle = value;
            }
            else
            {
                if (jdbcUrl.length() > 0)
                    jdbcUrl.append(';');
                jdbcUrl.append(part);
            }
        }
        this.url = jdbcUrl.toString();
        if (errors.logBuilder.isConfig())
        {
            errors.logBuilder.setText("Pool settings")
                .addLongField("maxRetries", maxRetries)
                .addLongField("bufferMin", bufferMin)
                .addLongField("bufferMax", bufferMax)
                .addLongField("maxIdle", maxIdle)
                .logConfig("PoolConfig");
        }
    }

    /**
     * The JDBC URL without the pool settings.
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Retries after a failed statement; each operation makes at most this many plus one attempts.
     */
    public int getMaxRetries()
    {
        return maxRetries;
    }

    public int getBufferMin()
    {
        return bufferMin;
    }

    public int getBufferMax()
    {
        return bufferMax;
    }

    /**
     * Idle connections the pool keeps open.
     */
    public int getMaxIdle()
    {
        return maxIdle;
    }
}
