package com.ellefen.phoenix6_00_0307.api.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ConnectionUrl;
import com.ellefen.util6_00_000223.ArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Caches the contents of an HTTP response, whether content-encoded or not. On disk if the data exceeds a certain limit
 * and a temporary file location is provided, otherwise in memory.
 */
public class BufferedResponseStream extends InputStream implements
        ResponseHandler<CloseableHttpResponse>
{

    /**
     * Stream the read calls are served from.
     */
    private InputStream currentStream;
    /**
     * Flag of HTTP content encoding to be decoded at read time.
     */
    private ContentEncoding encoding;
    /**
     * Directory containing the TMP file of the contents of the response. Null keeps the contents in memory.
     */
    private File tempDir = null;
    /**
     * Temporary file representing the contents of the response.
     */
    private File tempFile = null;
    /**
     * Represents the contents of the response. Or null if the contents are stored on disk.
     */
    private byte[] data = null;
    /**
     * Total length in bytes of the response.
     */
    private int length;
    /**
     * Maximum amount of data above which data will be stored on disk (when enabled) instead of memory.
     */
    private static final int MEMORY_LIMIT = 1024 * 1024;
    /**
     * Decoded bytes returned by the last readBytes call.
     */
    private byte[] cachedBytes = null;


    /**
     * Prepares a new response.
     * 
     * @param conn the connection whose URI.getPath() determines the temporary file location when writing to disk.
     */
    public BufferedResponseStream(RestConnection conn, boolean writeToDisk)
    {
        // Disk writing enabled?
        if (writeToDisk && conn != null)
        {
            // Determine the temporary file location if any
            ConnectionContext context = conn.getSessionInfo();

            if (context != null)
            {
                ConnectionUrl params = context.getTempDirUrl();

                if (params != null)
                {
                    // A file: URL names the directory directly; any other scheme falls back to the
                    // JVM temp directory. tempDir stays null, keeping everything in memory, unless
                    // writeToDisk is set and the connection provides a temp directory URL.
                    if (params.getScheme().equals("file:"))
                    {
                        this.tempDir = new File(params.getPath());
                    }
                    else
                    {
                        this.tempDir = new File(System.getProperty("java.io.tmpdir"));
                    }
                }
            }
        }
    }

    /**
     * Creates a stream over a byte array held in memory, without an HTTP response.
     * 
     * @param data the data to be served by this stream.
     */
    public BufferedResponseStream(byte[] data)
    {
        // tempDir stays null, so readBytes and rewind read from this array.
        this.currentStream = new ByteArrayInputStream(data);
        this.encoding = ContentEncoding.IDENTITY;
        this.tempDir = null;
        this.tempFile = null;
        this.data = data;
        this.length = this.data.length;
    }

    /**
     * Intercepting the method in which the HTTP API exposes the response allows us to read the contents and cache them
     * before the Closeable response is closed.
     * 
     */
    @Override
    public CloseableHttpResponse handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException
    {
        // The encoding is taken from the response before the body is read. The stored bytes stay
        // encoded and are decoded on each read.
        encoding = ContentEncoding.fromResponse(response);

        InputStream responseStream = null;
        // Load the first chunk of content (up to 1MB) into memory.
        byte[] chunk1;

        if(response.getEntity() == null)
        {
            chunk1 = ArrayUtil.EMPTY_BYTE_ARRAY;
        }
        else
        {
            responseStream = response.getEntity().getContent();
            chunk1 = DataUtils.readAllBytes(responseStream, new byte[MEMORY_LIMIT]);
        }

        // A first chunk shorter than MEMORY_LIMIT is taken as the whole body, and tempDir is
        // cleared so readBytes and rewind use data. A body of exactly 1,048,576 bytes takes one of
        // the branches below.
        if (chunk1.length < MEMORY_LIMIT)
        {
            // Data fits in one chunk, no need to cache on disk.
            tempDir = null;
            data = chunk1;
            if (responseStream != null)
            {
                responseStream.close();
            }
        }
        else if (tempDir == null)
        {
            // No disk location, keep all data in memory.
            byte[] chunk2 = DataUtils.readAllBytes(responseStream, null);

            responseStream.close();
            // The full body is joined into one array; for example, 1,048,576 + 300,000 bytes gives
            // 1,348,576.
            data = new byte[chunk1.length + chunk2.length];
            System.arraycopy(chunk1, 0, data, 0, chunk1.length);
            System.arraycopy(chunk2, 0, data, chunk1.length, chunk2.length);
        }
        else
        {
            tempFile = File.createTempFile("page", null, tempDir);

            // Save all data on disk.
            OutputStream fos = null;

            try
            {
                fos = new FileOutputStream(tempFile);
                // chunk1 has already been consumed from the entity stream, so it must be written
                // before the rest of the entity.
                fos.write(chunk1);
                response.getEntity().writeTo(fos);
            }
            finally
            {
                if (fos != null)
                {
                    fos.close();
                }
            }

            // length is the stored size, still encoded, not the decoded size. The same holds for
            // data.length below.
            length = (int) tempFile.length();

            // Setup local stream
            currentStream = encoding.decode(new FileInputStream(tempFile));
        }

        if (data != null)
        {
            if (data.length > 0)
            {
                currentStream = encoding.decode(new ByteArrayInputStream(data));
            }
            else
            {
                // An empty body is served directly, without passing through the decoder.
                currentStream = new ByteArrayInputStream(data);
            }

            length = data.length;
        }

        return (CloseableHttpResponse) response;
    }

    @Override
    public int read() throws IOException
    {
        if (currentStream == null)
        {
            throw new IOException("Stream closed");
        }

        return currentStream.read();
    }

    @Override
    public int read(byte[] bytes) throws IOException
    {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int len) throws IOException
    {
        if (currentStream == null)
        {
            throw new IOException("Stream closed");
        }

        if ((offset < 0) || (len < 0) || ((offset + len) > bytes.length))
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            return 0;
        }

        int total = 0;

        // Loops until len bytes are read or the end is reached, since one read of the decoded
        // stream may return fewer. Returns -1 only when nothing was read.
        while (len > 0)
        {
            int n = currentStream.read(bytes, offset, len);

            if (n < 0)
            {
                break;
            }

            offset += n;
            len -= n;
            total += n;
        }

        return total == 0 ? -1 : total;
    }

    @Override
    public long skip(long n) throws IOException
    {
        if (currentStream == null)
        {
            throw new IOException("Stream closed");
        }

        return currentStream.skip(n);
    }

    @Override
    public int available() throws IOException
    {
        if (currentStream == null)
        {
            throw new IOException("Stream closed");
        }

        return currentStream.available();
    }

    @Override
    public void close() throws IOException
    {
        // Can be called more than once. Afterwards reads throw "Stream closed" and readBytes
        // returns an empty array.
        if (currentStream != null)
        {
            currentStream.close();
        }

        if (tempFile != null)
        {
            tempFile.delete();
        }

        currentStream = null;
        tempFile = null;
        data = null;
        cachedBytes = null;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    public int getLength()
    {
        return length;
    }

    /**
     * Returns up to maxSize decoded bytes from the start of the body, whatever the current read
     * position; maxSize <= 0 reads everything. The result is reused while the same maxSize is
     * requested, and an IOException yields an empty array.
     */
    public byte[] readBytes(int maxSize)
    {
        // Check if we already read bytes requested.
        if (cachedBytes != null && cachedBytes.length == maxSize)
        {
            return cachedBytes;
        }

        // Read max bytes.
        InputStream is = null;

        try
        {
            cachedBytes = null;
            if (tempDir == null)
            {
                if (data == null)
                {
                    return ArrayUtil.EMPTY_BYTE_ARRAY;
                }

                is = encoding.decode(new ByteArrayInputStream(data));
            }
            else
            {
                if (tempFile == null)
                {
                    return ArrayUtil.EMPTY_BYTE_ARRAY;
                }

                is = encoding.decode(new FileInputStream(tempFile));
            }

            cachedBytes = DataUtils.readAllBytes(is, maxSize <= 0? null : new byte[maxSize]);
        }
        catch (IOException e)
        {
            return ArrayUtil.EMPTY_BYTE_ARRAY;
        }
        finally
        {
            DataUtils.closeQuietly(is);
        }

        return cachedBytes;
    }

    @Override
    public String toString()
    {
        // Shows at most the first 256 decoded bytes, read as UTF-8.
        return DataUtils.newUtf8String(readBytes(256));
    }

    /**
     * Restarts reading from the start of the stored body. With nothing stored, the stream reads as
     * empty.
     */
    public void rewind() throws IOException
    {
        InputStream is = null;

        if (currentStream != null)
        {
            currentStream.close();
        }

        if (tempDir == null)
        {
            if (data != null && data.length > 0)
            {
                is = new ByteArrayInputStream(data);
            }
        }
        else
        {
            if (tempFile != null)
            {
                is = new FileInputStream(tempFile);
            }
        }

        if (is == null)
        {
            currentStream = new ByteArrayInputStream(ArrayUtil.EMPTY_BYTE_ARRAY);
        }
        else
        {
            currentStream = encoding.decode(is);
        }
    }
}
