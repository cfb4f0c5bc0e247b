package com.ellefen.phoenix6_00_0307.sql.rowio;

import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * Serializes messages and rows into a byte buffer that grows as needed. Numbers are big-endian,
 * strings are an int byte count (-1 for null) followed by UTF-8, byte arrays an int count and the
 * bytes. A value written with writeValue is a null flag byte (0 null, 1 present) followed by the
 * value in the form its type takes; RowReader.readValue reads it back. Subclasses supply the
 * calendar-dependent forms of DATE, TIME, TIMESTAMP and the DECIMAL form.
 *
 * With an output set, the buffer can be sent to it: in streaming mode sendPart sends what is
 * buffered once it passes PART_SIZE bytes, so a long row set does not have to fit in memory.
 */
public abstract class RowWriter
{
    /**
     * Buffered bytes at which sendPart sends a part in streaming mode.
     */
    public static final int PART_SIZE = 32768;

    /**
     * The buffer grows in multiples of this many bytes.
     */
    private final int scale;

    private byte[] buffer;
    private int pos;
    private OutputStream output;
    private boolean streaming;
    private boolean partSent;

    /**
     * Writes into the given array first; a larger one replaces it when it fills.
     */
    public RowWriter(byte[] buffer)
    {
        this.buffer = buffer;
        this.scale = 1;
    }

    /**
     * Starts with a buffer of initialSize bytes; growth keeps the size a multiple of scale.
     */
    public RowWriter(int initialSize, int scale)
    {
        this.scale = Math.max(1, scale);
        this.buffer = new byte[roundUp(initialSize)];
    }

    public void setOutput(OutputStream output)
    {
        this.output = output;
    }

    public void setStreaming(boolean streaming)
    {
        this.streaming = streaming;
    }

    public boolean isStreaming()
    {
        return streaming;
    }

    /**
     * Empties the writer and makes it write into the given array again.
     */
    public void reset(byte[] buffer)
    {
        this.buffer = buffer;
        clear();
    }

    /**
     * Empties the writer, keeping its current buffer.
     */
    public void clear()
    {
        pos = 0;
        partSent = false;
    }

    /**
     * The current buffer itself; its first size() bytes are the ones written.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    public int size()
    {
        return pos;
    }

    /**
     * A copy of the bytes written, exactly size() long.
     */
    public byte[] toByteArray()
    {
        byte[] copy = new byte[pos];
        System.arraycopy(buffer, 0, copy, 0, pos);
        return copy;
    }

    /**
     * True once part of the current message went to the output, so a length written earlier in
     * the buffer can no longer be changed.
     */
    public boolean isPartSent()
    {
        return partSent;
    }

    /**
     * Streaming mode with an output: once PART_SIZE bytes are buffered, sends them and empties
     * the buffer. Otherwise does nothing.
     */
    public void sendPart() throws IOException
    {
        if (streaming && output != null && pos >= PART_SIZE)
        {
            output.write(buffer, 0, pos);
            pos = 0;
            partSent = true;
        }
    }

    /**
     * Sends the buffered bytes to the output and flushes it, then empties the writer.
     */
    public void send() throws IOException
    {
        output.write(buffer, 0, pos);
        output.flush();
        clear();
    }

    /**
     * Overwrites 4 bytes at offset with an int, as writeInt writes it.
     */
    public void setInt(int offset, int value)
    {
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }

    public void writeByte(int value)
    {
        ensure(1);
        buffer[pos++] = (byte) value;
    }

    public void writeBoolean(boolean value)
    {
        writeByte(value ? 1 : 0);
    }

    public void writeInt(int value)
    {
        ensure(4);
        setInt(pos, value);
        pos += 4;
    }

    public void writeLong(long value)
    {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    /**
     * An int count followed by the bytes; null is written as count -1.
     */
    public void writeBytes(byte[] bytes)
    {
        if (bytes == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, buffer, pos, bytes.length);
        pos += bytes.length;
    }

    public void writeString(String value)
    {
        writeBytes(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Type code, precision and scale; RowReader.readType builds the type back from them.
     */
    public void writeType(TypeInfo type)
    {
        writeInt(type.typeCode);
        writeLong(type.precision);
        writeInt(type.scale);
    }

    public void writeRow(Object[] row, TypeInfo[] types)
    {
        for (int i = 0; i < types.length; i++)
        {
            writeValue(row[i], types[i]);
        }
    }

    /**
     * The null flag, then the value in the form of its type. A value of another class than the
     * type's value class is converted to it first.
     */
    public void writeValue(Object value, TypeInfo type)
    {
        if (value == null)
        {
            writeByte(0);
            return;
        }
        writeByte(1);
        switch (type.typeCode)
        {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            writeInt(((Number) expect(value, Integer.class, type)).intValue());
            break;
        case Types.BIGINT:
        case 25:
            writeLong(((Number) expect(value, Long.class, type)).longValue());
            break;
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            writeLong(Double.doubleToLongBits(((Number) expect(value, Double.class, type)).doubleValue()));
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            writeDecimal((BigDecimal) expect(value, BigDecimal.class, type), type);
            break;
        case Types.BOOLEAN:
            writeBoolean(((Boolean) expect(value, Boolean.class, type)).booleanValue());
            break;
        case Types.DATE:
            writeDate((TimestampValueImpl) expect(value, TimestampValueImpl.class, type), type);
            break;
        case Types.TIME:
            writeTime((TimeValueImpl) expect(value, TimeValueImpl.class, type), type);
            break;
        case Types.TIMESTAMP:
            writeTimestamp((TimestampValueImpl) expect(value, TimestampValueImpl.class, type), type);
            break;
        case 94:
        case Types.TIME_WITH_TIMEZONE:
        {
            TimeValueImpl time = (TimeValueImpl) expect(value, TimeValueImpl.class, type);
            writeInt(time.getSecondsOfDay());
            writeInt(time.getFraction());
            writeInt(time.getZoneOffset());
            break;
        }
        case 95:
        case Types.TIMESTAMP_WITH_TIMEZONE:
        {
            TimestampValueImpl timestamp = (TimestampValueImpl) expect(value, TimestampValueImpl.class, type);
            writeLong(timestamp.getEpochSeconds());
            writeInt(timestamp.getFraction());
            writeInt(timestamp.getZoneOffset());
            break;
        }
        case Types.BIT:
        case 14:
        case 15:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
        case -11:
        case 30:
        case 60:
        case 61:
        {
            BinaryBuffer bits = (BinaryBuffer) expect(value, BinaryBuffer.class, type);
            writeLong(bits.bitLength());
            writeBytes(bits.getBytes());
            break;
        }
        default:
            // character kinds, and values of kinds without a binary form, go as text
            writeString(value.toString());
            break;
        }
    }

    private static Object expect(Object value, Class<?> valueClass, TypeInfo type)
    {
        return valueClass.isInstance(value) ? value : ((DataType) type).convertFrom(null, value, null);
    }

    protected abstract void writeDate(TimestampValueImpl value, TypeInfo type);

    protected abstract void writeTime(TimeValueImpl value, TypeInfo type);

    protected abstract void writeTimestamp(TimestampValueImpl value, TypeInfo type);

    protected abstract void writeDecimal(BigDecimal value, TypeInfo type);

    private void ensure(int count)
    {
        if (pos + count > buffer.length)
        {
            byte[] larger = new byte[roundUp(Math.max(buffer.length * 2, pos + count))];
            System.arraycopy(buffer, 0, larger, 0, pos);
            buffer = larger;
        }
    }

    private int roundUp(int size)
    {
        return (size + scale - 1) / scale * scale;
    }
}
