package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

/**
 * Version of the service a connection talks to: its text and the numbers between its dots. The
 * base protocol handler reports the driver's dialect name; a handler that asks the service
 * overrides ProtocolHandler.getMetadata.
 */
public class ServerVersion
{
    private final String text;
    private final int[] keyIndexes;

    public ServerVersion(final ZephyrDriver driver)
    {
        this.text = driver.getDialectName();
        // "2.1" gives {2, 1}; a part that is not all digits gives -1.
        final String[] parts = this.text.split("\\.");
        this.keyIndexes = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            this.keyIndexes[i] = DataUtils.parseDigits(parts[i]);
        }
    }

    /**
     * The numbers of the version, major first.
     */
    public int[] getKeyIndexes()
    {
        return this.keyIndexes;
    }

    @Override
    public String toString()
    {
        return this.text;
    }
}
