package com.ellefen.phoenix6_00_0307.sql.lib;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * FileArchiver contains helper methods to archive and unarchive files
 * through a ConfigStreamProvider.
 */
public class FileArchiver
{
    /**
     * - Indicator used to turn off compression. Default value.
     * 
     */
    public static final int NO_COMPRESSION = 0;

    /**
     * - Indicator used to turn on DEFLATE compression.
     */
    public static final int DEFLATE = 1;

    /**
     * - Indicator used to turn on GZIP compression.
     */
    public static final int GZIP = 2;
    
    

    /** Default buffer size for archiving */
    private static final int BUFFER_SIZE 	= 64 * 1024;


    /**
     * Archives a file without compression
     * 
     * @param sourceName - name of file to archive
     * @param targetName - name of archive file to generate
     * @param configStream - ConfigStreamProvider used for streams created
     * @throws IOException
     */
    public static void archive(String sourceName, String targetName, ConfigStreamProvider configStream)
    throws IOException
    {
        archive (sourceName, targetName, configStream, NO_COMPRESSION);
    }

    /**
     * Archives a file
     * 
     * @param sourceName
     *            the name of the source file
     * @param targetName
     *            the name of the target file
     * @param configStream 
     * @param compression
     *            The type of compression (NO_COMPRESSION, DEFLATE or GZIP)
     * @throws IOException
     */
    public static void archive(String sourceName, String targetName, ConfigStreamProvider configStream,
        int compression)
    throws IOException
    {
        // Copies sourceName to targetName through configStream with the chosen compression. A
        // missing source returns without creating the target.
        InputStream input = null;
        OutputStream targetStream = null;
        OutputStream outputStream = null;
        ConfigStreamProvider.Handle targetStreamHandle = null;
        DeflaterOutputStream compressedOutputStream = null;
        Deflater deflater = null;
        boolean completed = false;
        if (!configStream.exists(sourceName)) return;
        try {
            // The same 64 KiB array serves as the copy buffer and as the compressor's buffer size.
            byte[] buffer = new byte[BUFFER_SIZE];
            input = configStream.openInputStream(sourceName);
            targetStream = configStream.openOutputStream(targetName);
            outputStream = targetStream;
            // The handle is taken on the raw target stream, before any wrapping.
            targetStreamHandle = configStream.createHandle(targetStream);
            switch (compression)
            {
                case NO_COMPRESSION :
                    // Set up a buffered output stream
                    outputStream = new BufferedOutputStream(targetStream, BUFFER_SIZE / 4);
                    break;
                case DEFLATE :
                    deflater = new Deflater(Deflater.BEST_SPEED);
                    compressedOutputStream = new DeflaterOutputStream(outputStream, deflater, buffer.length);
                    outputStream = compressedOutputStream;
                    break;
                case GZIP :
                    compressedOutputStream = new GZIPOutputStream(outputStream, buffer.length);
                    outputStream = compressedOutputStream;
                    break;
                default :
                    // An unknown compression value is wrapped as an IOException by the catch
                    // below, and the already opened target is deleted in the finally block.
                    throw new RuntimeException("FileArchiver" + compression);
            }

            for (int count = input.read(buffer, 0, buffer.length); count != -1; count = input.read(buffer, 0,
                buffer.length))
            {
                outputStream.write(buffer, 0, count);
            }
            completed = true;
        } catch (IOException e)
        {
            throw e;
        } catch (Throwable e)
        {
            throw new IOException(e);
        } finally
        {
            boolean flushed = true;
            try
            {
                try
                {
                    if (input != null) input.close();
                } finally
                {
                    if (outputStream != null)
                    {
                        // Order matters: flush, finish the compressor so its trailer is written,
                        // release the handle, then close. For BlobFileStore streams, close is what
                        // writes the row.
                        flushed = false;
                        try
                        {
                            outputStream.flush();
                            // Removes a partly written target. An exception raised in this block replaces
                            // any exception from the copy loop.
                            if (compressedOutputStream != null) compressedOutputStream.finish();
                            if (targetStreamHandle != null) targetStreamHandle.release();
                            flushed = true;
                        } finally
                        {
                            outputStream.close();
                        }
                    }
                }

                // On exception delete the created compressed file
                if (!completed && configStream.exists(targetName))
                    configStream.delete(targetName);

            } catch (IOException e)
            {
                throw e;
            } catch (Throwable e)
            {
                throw new IOException(e);
            } finally
            {
                if (deflater != null) deflater.end();
                if (!flushed && configStream.exists(targetName)) configStream.delete(targetName);
            }
        }
    }

    /**
     * Extracts a compressed file
     * 
     * @param sourceName
     *            the filename of the compressed source file to be unarchived
     * @param targetName
     *            the filename of the target file to save the unarchived
     *            contents
     * @param configStream
     *            the stream from where to read the file
     * @param compression
     *            the type of the compression (NO_COMPRESSION, DEFLATE or GZIP)
     * @throws IOException
     */
    public static void unarchive(String sourceName, String targetName, ConfigStreamProvider configStream,
        int compression)
    throws IOException
    {
        InputStream decompressedInputStream = null;
        OutputStream inputStream = null;
        OutputStream targetStream = null;
        ConfigStreamProvider.Handle targetStreamHandle = null;
        boolean completed = false;
        try
        {
            // The compression value must match the one used when the source was archived.
            if (!configStream.exists(sourceName))
                return;

            // Delete in case target file already exists - we are overwriting it
            configStream.delete(targetName);

            byte[] buffer = new byte[BUFFER_SIZE];
            decompressedInputStream = configStream.openInputStream(sourceName);
            switch (compression)
            {
                case NO_COMPRESSION :
                    // No expansion needed
                    break;
                case DEFLATE :
                    decompressedInputStream = new InflaterInputStream(decompressedInputStream);
                    break;
                case GZIP :
                    // GZIPInputStream reads the header here, so a source that is not gzip fails
                    // before the target is opened.
                    decompressedInputStream = new GZIPInputStream(decompressedInputStream, buffer.length);
                    break;
                default :
                    throw new RuntimeException("FileArchiver: " + compression);
            }

            // Output a (potentially new) file
            targetStream = configStream.openOutputStream(targetName);
            inputStream = targetStream;
            // Only real files get a handle. BlobFileStore streams are not FileOutputStreams and
            // get none.
            if (targetStream instanceof FileOutputStream)
            {
                targetStreamHandle = configStream.createHandle(targetStream);
            }
            // 65536 / 4 gives a 16 KiB output buffer.
            inputStream = new BufferedOutputStream(targetStream, BUFFER_SIZE / 4);

            for (int count = decompressedInputStream.read(buffer, 0, buffer.length); count != -1; count = decompressedInputStream
                .read(buffer, 0, buffer.length))
            {
                inputStream.write(buffer, 0, count);
            }
            completed = true;
        } catch (IOException e)
        {
            throw e;
        } catch (Throwable e)
        {
            throw new IOException(e);
        } finally
        {
            boolean flushed = true;
            try
            {
                try
                {
                    if (decompressedInputStream != null) decompressedInputStream.close();
                } finally
                {
                    if (inputStream != null)
                    {
                        flushed = false;
                        try
                        {
                            inputStream.flush();
                            if (targetStreamHandle != null) targetStreamHandle.release();
                            flushed = true;
                        } finally
                        {
                            inputStream.close();
                        }
                    }
                }

                // If not completed delete the target file
                if (!completed && configStream.exists(targetName)) configStream.delete(targetName);

            } catch (IOException e)
            {
                throw e;
            } catch (Throwable e)
            {
                throw new IOException(e);
            } finally
            {
                if (!flushed && configStream.exists(targetName)) configStream.delete(targetName);
            }
        }
    }
}
