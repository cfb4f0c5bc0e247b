package com.ellefen.phoenix6_00_0307.sql.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * ConfigStreamProvider over the file system: names are file paths.
 */
public class FileStreamProvider implements ConfigStreamProvider
{
    public static final FileStreamProvider INSTANCE = new FileStreamProvider();

    @Override
    public InputStream openInputStream(String name) throws IOException
    {
        return new FileInputStream(name);
    }

    /**
     * A missing parent directory is created.
     */
    @Override
    public OutputStream openOutputStream(String name) throws IOException
    {
        File parent = new File(name).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
        return new FileOutputStream(name);
    }

    @Override
    public boolean exists(String name)
    {
        return new File(name).exists();
    }

    /**
     * Forces the file's content to the device; a missing file or a failure is ignored.
     */
    @Override
    public void sync(String name)
    {
        if (!exists(name))
            return;
        try (RandomAccessFile file = new RandomAccessFile(name, "rw"))
        {
            file.getFD().sync();
        }
        catch (IOException e)
        {
            // nothing to make durable
        }
    }

    @Override
    public boolean delete(String name)
    {
        File file = new File(name);
        return !file.exists() || file.delete();
    }

    @Override
    public void rename(String from, String to)
    {
        File target = new File(to);
        if (target.equals(new File(from)))
            return;
        target.delete();
        new File(from).renameTo(target);
    }

    /**
     * The handle of a FileOutputStream syncs its descriptor; for other streams release only
     * flushes.
     */
    @Override
    public Handle createHandle(final OutputStream stream) throws IOException
    {
        return new Handle()
        {
            @Override
            public void release() throws IOException
            {
                stream.flush();
                if (stream instanceof FileOutputStream)
                    ((FileOutputStream) stream).getFD().sync();
            }
        };
    }

    @Override
    public long lastModified(String name)
    {
        File file = new File(name);
        return file.exists() ? file.lastModified() : -1;
    }
}
