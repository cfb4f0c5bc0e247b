package com.ellefen.phoenix6_00_0307.sql.lib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of an engine connection socket. Message bytes are collected and go to the
 * socket in packets of up to PACKET_SIZE bytes, at the latest when the message is flushed.
 */
public class PacketOutputStream extends BufferedOutputStream
{
    public static final int PACKET_SIZE = 8192;

    public PacketOutputStream(OutputStream out)
    {
        super(out, PACKET_SIZE);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException
    {
        while (len > PACKET_SIZE)
        {
            super.write(b, off, PACKET_SIZE);
            off += PACKET_SIZE;
            len -= PACKET_SIZE;
        }
        super.write(b, off, len);
    }
}
