package com.ellefen.phoenix6_00_0307.sql.rowio;

import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.CollatedCharType;
import com.ellefen.phoenix6_00_0307.sql.types.NullType;
import com.ellefen.phoenix6_00_0307.sql.types.ScaledType;
import com.ellefen.phoenix6_00_0307.sql.types.SimpleType;
import com.ellefen.phoenix6_00_0307.sql.types.SpecialType;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * Reads what RowWriter writes. The bytes come from an array given to the constructor, from
 * fill, which reads a whole message body from a stream, or, when the reader has an input and
 * runs out of bytes, straight from that input: exactly the bytes still missing are read, so
 * nothing past the current message is consumed. In streaming mode a message is always read that
 * way instead of being filled first. Subclasses supply the calendar-dependent forms of DATE,
 * TIME, TIMESTAMP and the DECIMAL form.
 */
public abstract class RowReader
{
    private final RowWriter writer;
    private byte[] buffer;
    private int pos;
    private int limit;
    private InputStream input;
    private boolean streaming;

    /**
     * Reads dataLength bytes of serializedData starting at dataStartIndex.
     */
    public RowReader(byte[] serializedData, int dataStartIndex, int dataLength)
    {
        this.writer = null;
        this.buffer = serializedData;
        this.pos = dataStartIndex;
        this.limit = dataStartIndex + dataLength;
    }

    /**
     * Starts empty and uses the writer's buffer as storage, so a request written by the writer
     * and the response read back share one array.
     */
    public RowReader(RowWriter writer)
    {
        this.writer = writer;
        this.buffer = writer.getBuffer();
    }

    public void setInput(InputStream input)
    {
        this.input = input;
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
     * Empties the reader. A reader made from a writer takes the writer's buffer again; any other
     * drops storage grown beyond size bytes.
     */
    public void reset(int size)
    {
        if (writer != null)
            buffer = writer.getBuffer();
        else if (buffer.length > size)
            buffer = new byte[size];
        pos = 0;
        limit = 0;
    }

    /**
     * Replaces the content with exactly length bytes read from in.
     */
    public void fill(InputStream in, int length) throws IOException
    {
        if (length < 0)
            throw new EOFException("negative message length " + length);
        if (buffer.length < length)
            buffer = new byte[length];
        pos = 0;
        limit = 0;
        readFrom(in, length);
    }

    public int readByte() throws IOException
    {
        ensure(1);
        return buffer[pos++];
    }

    public int readUnsignedByte() throws IOException
    {
        return readByte() & 0xFF;
    }

    public boolean readBoolean() throws IOException
    {
        return readByte() != 0;
    }

    public int readInt() throws IOException
    {
        ensure(4);
        int value = ((buffer[pos] & 0xFF) << 24) | ((buffer[pos + 1] & 0xFF) << 16)
                | ((buffer[pos + 2] & 0xFF) << 8) | (buffer[pos + 3] & 0xFF);
        pos += 4;
        return value;
    }

    public long readLong() throws IOException
    {
        long high = readInt();
        return (high << 32) | (readInt() & 0xFFFFFFFFL);
    }

    /**
     * Null for a count of -1.
     */
    public byte[] readBytes() throws IOException
    {
        int count = readInt();
        if (count == -1)
            return null;
        if (count < 0)
            throw new EOFException("negative byte count " + count);
        ensure(count);
        byte[] bytes = new byte[count];
        System.arraycopy(buffer, pos, bytes, 0, count);
        pos += count;
        return bytes;
    }

    public String readString() throws IOException
    {
        byte[] bytes = readBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The type RowWriter.writeType wrote: character kinds (and kinds without a binary form) as
     * CollatedCharType without collation, numbers and date-time kinds as ScaledType.create makes
     * them, binary kinds as SimpleType, bit strings as SpecialType.
     */
    public TypeInfo readType() throws IOException
    {
        int typeCode = readInt();
        long precision = readLong();
        int scale = readInt();
        switch (typeCode)
        {
        case Types.NULL:
            return NullType.getInstance();
        case Types.BOOLEAN:
            return new BooleanType(-1);
        case Types.BIT:
        case 14:
        case 15:
            return new SpecialType(typeCode, precision, -1);
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
        case -11:
        case 30:
        case 60:
        case 61:
            return new SimpleType(typeCode, precision, -1);
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case 25:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case 94:
        case 95:
            return ScaledType.create(typeCode, precision, scale, -1);
        default:
            return new CollatedCharType(null, typeCode, precision, -1);
        }
    }

    public Object[] readRow(TypeInfo[] types) throws IOException
    {
        Object[] row = new Object[types.length];
        for (int i = 0; i < types.length; i++)
        {
            row[i] = readValue(types[i]);
        }
        return row;
    }

    /**
     * A value RowWriter.writeValue wrote, as the type's value class.
     */
    public Object readValue(TypeInfo type) throws IOException
    {
        if (readByte() == 0)
            return null;
        switch (type.typeCode)
        {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return Integer.valueOf(readInt());
        case Types.BIGINT:
        case 25:
            return Long.valueOf(readLong());
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            return Double.valueOf(Double.longBitsToDouble(readLong()));
        case Types.NUMERIC:
        case Types.DECIMAL:
            return readDecimal(type);
        case Types.BOOLEAN:
            return Boolean.valueOf(readBoolean());
        case Types.DATE:
            return readDate(type);
        case Types.TIME:
            return readTime(type);
        case Types.TIMESTAMP:
            return readTimestamp(type);
        case 94:
        case Types.TIME_WITH_TIMEZONE:
        {
            int seconds = readInt();
            int nanos = readInt();
            return new TimeValueImpl(seconds, nanos, readInt());
        }
        case 95:
        case Types.TIMESTAMP_WITH_TIMEZONE:
        {
            long seconds = readLong();
            int nanos = readInt();
            return new TimestampValueImpl(seconds, nanos, readInt());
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
            long bitLength = readLong();
            return new BinaryBuffer(readBytes(), bitLength);
        }
        default:
            return readString();
        }
    }

    protected abstract TimeValueImpl readTime(TypeInfo type) throws IOException;

    protected abstract TimestampValueImpl readDate(TypeInfo type) throws IOException;

    protected abstract TimestampValueImpl readTimestamp(TypeInfo type) throws IOException;

    protected abstract BigDecimal readDecimal(TypeInfo type) throws IOException;

    /**
     * Makes count bytes available from pos, reading the missing ones from the input.
     */
    private void ensure(int count) throws IOException
    {
        int missing = count - (limit - pos);
        if (missing <= 0)
            return;
        if (input == null)
            throw new EOFException("message ends before its data");
        // keep the unread bytes at the start of the buffer, then append the missing ones
        int unread = limit - pos;
        if (buffer.length < count)
        {
            byte[] larger = new byte[Math.max(count, buffer.length * 2)];
            System.arraycopy(buffer, pos, larger, 0, unread);
            buffer = larger;
        }
        else
        {
            System.arraycopy(buffer, pos, buffer, 0, unread);
        }
        pos = 0;
        limit = unread;
        readFrom(input, missing);
    }

    private void readFrom(InputStream in, int count) throws IOException
    {
        while (count > 0)
        {
            int n = in.read(buffer, limit, count);
            if (n < 0)
                throw new EOFException("connection closed before the end of the message");
            limit += n;
            count -= n;
        }
    }
}
