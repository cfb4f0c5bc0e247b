package com.ellefen.phoenix6_00_0307.sql.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Access to the files of a database (schema map .config, .native and .map files) by name. The
 * names are paths; where the files are kept is up to the implementation: FileStreamProvider
 * keeps them in the file system, BlobFileStore in a table of another database.
 */
public interface ConfigStreamProvider
{
    InputStream openInputStream(String name) throws IOException;

    /**
     * Creates or replaces the file.
     */
    OutputStream openOutputStream(String name) throws IOException;

    boolean exists(String name);

    /**
     * Makes the file's content durable.
     */
    void sync(String name);

    /**
     * True when the file no longer exists.
     */
    boolean delete(String name);

    /**
     * Replaces a file named to by the file named from.
     */
    void rename(String from, String to);

    /**
     * A handle on a stream opened by openOutputStream; its release makes what was written
     * durable before the stream is closed.
     */
    Handle createHandle(OutputStream stream) throws IOException;

    /**
     * Milliseconds since the epoch, -1 when the file does not exist.
     */
    long lastModified(String name);

    interface Handle
    {
        void release() throws IOException;
    }
}
