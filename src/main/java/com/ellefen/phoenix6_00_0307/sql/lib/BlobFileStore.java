/*
 * Stores named files as rows of a database table, keyed by an integer owner id and a name, behind
 * the ConfigStreamProvider interface. All instances share one static connection pool and one
 * buffer pool, which the first constructor call creates. Reads load a whole row into a pooled
 * buffer when the input stream is opened. Writes collect bytes in a pooled buffer and reach the
 * database only when the output stream is closed, either as an update of an existing row or as an
 * insert of a new one. Each database operation acquires a connection, retries after a reset on
 * SQLException up to the pool's retry limit, and releases the connection in a finally block.
 */
package com.ellefen.phoenix6_00_0307.sql.lib;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixExceptions;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.sql.ConnectionUrl;
import com.ellefen.phoenix6_00_0307.sql.PoolException;
import com.ellefen.util6_00_000223.UtilException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <code>BlobFileStore</code> stores files as rows of the CloudDB_File table
 * of a database.
 */
public class BlobFileStore implements ConfigStreamProvider
{

    /**
     * Each *_STMT number below is the position of its SQL string in SQL_STATEMENTS, and these
     * numbers are what the code passes to prepare. Adding or reordering a statement means
     * renumbering to keep the two in step. Every statement filters on UserDSID and Name, so a file
     * is identified by that pair.
     */
    static final String SELECT_CONTENT_SQL = 
            "SELECT Compressed, Content FROM CloudDB_File WHERE UserDSID = ? AND Name = ?";
    static final int SELECT_CONTENT_STMT = 0;

    static final String COUNT_FILES_SQL = 
            "SELECT COUNT(*) FROM CloudDB_File WHERE UserDSID = ? AND Name = ?";
    static final int COUNT_FILES_STMT = 1;

    static final String RENAME_FILE_SQL = 
            "UPDATE CloudDB_File SET NAME = ? WHERE UserDSID = ? AND Name = ?";
    static final int RENAME_FILE_STMT = 2;

    /**
     * Parameter order is dsid, name, compressed flag, content, modification time;
     * BlobOutputStream.close maps its values onto these positions.
     */
    static final String INSERT_FILE_SQL =
        "INSERT INTO CloudDB_File (UserDSID, Name, Compressed, Content, TimeLastModified) VALUES (?, ?, ?, ?, ?)";
    
    static final int INSERT_FILE_STMT = 3;
    
    static final String DELETE_FILE_SQL =
            "DELETE FROM CloudDB_File WHERE UserDSID = ? AND Name = ?";
    static final int DELETE_FILE_STMT = 4;
    
    static final String SELECT_COMPRESSED_SQL =
            "SELECT Compressed FROM CloudDB_File WHERE UserDSID = ? AND Name = ?";
    static final int SELECT_COMPRESSED_STMT = 5;
    
    /**
     * The keys come last here (positions 4 and 5), which is why close picks different parameter
     * indexes for an update than for an insert.
     */
    static final String UPDATE_CONTENT_SQL =
            "UPDATE CloudDB_File SET Compressed = ?, Content = ?, TimeLastModified = ? WHERE UserDSID = ? AND Name = ?";
    static final int UPDATE_CONTENT_STMT = 6;

    static final String SELECT_LAST_MODIFIED_SQL = 
            "SELECT TimeLastModified FROM CloudDB_File WHERE UserDSID = ? AND Name = ?";
    static final int SELECT_LAST_MODIFIED_STMT = 7;
    
    /**
     * Handed to the ConnectionPool when initPool creates it.
     */
    static final String[] SQL_STATEMENTS = {
        SELECT_CONTENT_SQL, 
        COUNT_FILES_SQL,
        RENAME_FILE_SQL, 
        INSERT_FILE_SQL,
        DELETE_FILE_SQL,
        SELECT_COMPRESSED_SQL,
        UPDATE_CONTENT_SQL,
        SELECT_LAST_MODIFIED_SQL
    };
    
    /**
     * Bound to the UserDSID parameter of every statement, so a store only reads and writes rows
     * carrying its own id.
     */
    final int dsid;
    
    final ConnectionUrl connection;
    
    /**
     * Always ends with a separator; stripBasePath removes it from incoming names.
     */
    final String basePath;
    
    /**
     * Retries allowed after the first failed attempt, taken from the shared pool, so an operation
     * makes at most maxRetries + 1 attempts; with 2, a third failure is thrown.
     */
    final int maxRetries;

    final Logger logger;

    /**
     * Shared by every instance; initPool assigns it while it is still null.
     */
    static ConnectionPool connectionPool;
    
    /**
     * Supplies the byte buffers behind both stream types and is created together with
     * connectionPool.
     */
    static BufferPool bufferPool;
    
    /**
     * Example: a base path of "/data/cfg" becomes "/data/cfg/" where the separator is "/", so
     * "/data/cfg/a.native" later strips to "a.native". The url matters only for the first store
     * built; later calls find the pool already set and ignore it.
     */
    public BlobFileStore(ConnectionUrl connection, String url, int dsid)
    {
        this.connection = connection;
        String basePath = connection.getBasePath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        this.basePath = basePath;
        this.dsid = dsid;
        this.logger = connection.logger;
        // If the connection pool has not been initialised then do the lazy init.
        initPool(url);
        // Must follow initPool, because connectionPool is null until the first store creates it.
        this.maxRetries = connectionPool.getMaxRetries();
    }
    
    /**
     * The class-level lock makes the null check and creation atomic across all instances; the
     * instance lock from the synchronized modifier alone would not, since the pools are static.
     * Pool settings, buffer sizes and logger come from the first caller's url and connection.
     */
    private final synchronized void initPool(String url)
    {
        synchronized (BlobFileStore.class) {
            if (connectionPool == null) {
                PoolConfig poolConfig = new PoolConfig(url,
                    new ErrorFactory(null, new LogBuilder(logger)));
                connectionPool = new ConnectionPool(poolConfig, SQL_STATEMENTS, logger);
                bufferPool = new BufferPool(poolConfig.getBufferMin(), poolConfig.getBufferMax());
            }
        }
    }

    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#openInputStream(java.lang.String)
     */
    @Override
    public InputStream openInputStream(String name) throws IOException
    {
        // Absolute names under basePath and names already relative both resolve to the same row.
        String fileName = stripBasePath(name);
        // The constructor reads the row immediately, so a missing file or a database failure
        // surfaces here rather than on the first read.
        return new BlobInputStream(fileName);
    }


    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#openOutputStream(java.lang.String)
     */
    @Override
    public OutputStream openOutputStream(String name) throws IOException
    {
        String fileName = stripBasePath(name);
        // Only names ending in ".native" are stored gzip-compressed; the Compressed column records
        // the choice so that reading knows whether to inflate.
        boolean compressed = fileName.endsWith(".native");
        // Nothing reaches the database until the returned stream is closed.
        return new BlobOutputStream(fileName, true, compressed);
    }

    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#exists(java.lang.String)
     */
    @Override
    public boolean exists(String name)
    {
        return fileExists(name);
    }

    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#sync(java.lang.String)
     */
    @Override
    public void sync(String name)
    {
        // NOOP - no need for explicit synch
        
    }

    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#delete(java.lang.String)
     */
    @Override
    public boolean delete(String name)
    {
        // deleteFile reports no outcome, so true is returned whether or not a row matched; SQL
        // failures that outlast the retries escape as exceptions.
        deleteFile(name);
        return true;
    }

    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#rename(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void rename(String from, String to)
    {
        renameFile(from, to);
    }

    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#createHandle(java.io.OutputStream)
     */
    @Override
    public FileHandle createHandle(OutputStream stream) throws IOException
    {
        // The stream is not inspected; these handles hold nothing, and releasing one does nothing.
        return new FileHandle();
    }
    
    
    /**
     * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider#lastModified(java.lang.String)
     */
    @Override
    public long lastModified(String name)
    {
        // Returns -1 when no row exists for the name.
        return getLastModified(name);
    }

    /**
     * Only the message is carried over to the IOException.
     */
    private static IOException toIOException(UtilException exception)
    {
        return new IOException(exception.getMessage());
    }

    private static IOException toIOException(SQLException exception)
    {
        return new IOException(exception.getMessage());
    }

    private static IOException toIOException(PoolException exception)
    {
        return new IOException(exception.getMessage());
    }

    /**
     * Removes every row matching the dsid and the stripped name; a name with no row deletes zero
     * rows and is not treated as an error. After maxRetries + 1 failed attempts the last
     * SQLException is rethrown through PhoenixExceptions.fromSQLException.
     */
    private final void deleteFile(String name)
    {
        String fileName = stripBasePath(name);
        PooledConnection connection = null;
        try {
            int numRetries = 0;
            int numRowsDeleted = 0;
            connection = connectionPool.acquire();
            boolean done = false;
            while (!done) {
                try {
                    // delete the rows from table
                    PreparedStatement deleteFileStmt = 
                        connection.prepare(DELETE_FILE_STMT);
                    deleteFileStmt.setInt(1, dsid);
                    deleteFileStmt.setString(2, fileName);
                    numRowsDeleted = deleteFileStmt.executeUpdate();

                    done = true;

                    if (logger.isLoggable(Level.FINER)) {
                        LogBuilder logBuilder = new LogBuilder(logger);
                        logBuilder.setText("Delete File");
                        logBuilder.addField("name", fileName);
                        logBuilder.addLongField("DSID", this.dsid);
                        logBuilder.addLongField("RowsDeleted", numRowsDeleted);
                        logBuilder.logFiner("FileAccessJDBC.deleteFile");
                    }
                }
                catch (SQLException e) {
                    if (numRetries >= maxRetries) {
                        throw PhoenixExceptions.fromSQLException(e);
                    }
                    numRetries++;
                    // Resets the connection before the next attempt, which prepares the statement
                    // again on it.
                    connection.reset();
                }
            }
        }
        finally {
            connectionPool.release(connection);
        }
    }
    
    /**
     * Rows under the target name are deleted first so the rename leaves a single file under that
     * name. A retry reruns both statements. If from and to strip to the same name, nothing is
     * changed.
     */
    private final void renameFile(String from, String to)
    {
        // Compared after stripping, so "/data/cfg/a" and "a" count as the same name when basePath
        // is "/data/cfg/".
        String oldFileName = stripBasePath(from);
        String newFileName = stripBasePath(to);
        if (oldFileName.equals(newFileName)) {
            return;
        }
        PooledConnection connection = null;      
        try {
            int numRetries = 0;
            int numRowsDeleted;
            int numRowsUpdated;
            connection = connectionPool.acquire();
            boolean done = false;
            while (!done) {
                try {

                    // delete any rows with the same name that already exist
                    PreparedStatement deleteFileStmt = 
                            connection.prepare(DELETE_FILE_STMT);
                    deleteFileStmt.setInt(1, dsid);
                    deleteFileStmt.setString(2, newFileName);
                    numRowsDeleted = deleteFileStmt.executeUpdate();

                    // update rows that have name=oldFileName, set name=newFileName
                    PreparedStatement renameFileStmt = 
                            connection.prepare(RENAME_FILE_STMT);
                    renameFileStmt.setString(1, newFileName);
                    renameFileStmt.setInt(2, dsid);
                    renameFileStmt.setString(3, oldFileName);
                    // If no row has the old name, this updates nothing, but rows under the new
                    // name were already removed by the delete above.
                    numRowsUpdated = renameFileStmt.executeUpdate();

                    done = true;
                    
                    if (logger.isLoggable(Level.FINER)) {
                        LogBuilder logBuilder = new LogBuilder(logger);
                        logBuilder.setText("Renamed File");
                        logBuilder.addField("oldName", oldFileName);
                        logBuilder.addField("newName", newFileName);
                        logBuilder.addLongField("DSID", this.dsid);
                        logBuilder.addLongField("RowsDeleted", numRowsDeleted);
                        logBuilder.addLongField("RowsUpdated", numRowsUpdated);
                        logBuilder.logFiner("FileAccessJDBC.renameFile");
                    }
                }
                catch (SQLException e) {
                    if (numRetries >= maxRetries) {
                        throw PhoenixExceptions.fromSQLException(e);
                    }
                    numRetries++;
                    connection.reset();
                }
            }
        }
        finally {
            connectionPool.release(connection);
        }
    }
    
    /**
     * Counts the rows returned for the name instead of using the COUNT statement; a single row is
     * enough to make the result true.
     */
    private final boolean fileExists(String name)
    {
        String fileName = stripBasePath(name);

        int numFiles = 0;

        PooledConnection connection = null;
        ResultSet rs = null;
        PreparedStatement selectCompressedMeta = null;
        try {
            int numRetries = 0;
            boolean done = false;
            connection = connectionPool.acquire();
            while (!done) {
                try {
                    selectCompressedMeta = 
                        connection.prepare(SELECT_COMPRESSED_STMT);
                    selectCompressedMeta.setInt(1, dsid);
                    selectCompressedMeta.setString(2, fileName);
                    rs = selectCompressedMeta.executeQuery();

                    while (rs.next()) {
                        numFiles++;
                    }

                    done = true;

                    if (logger.isLoggable(Level.FINER)) {
                        LogBuilder logBuilder = new LogBuilder(logger);
                        logBuilder.setText("Exists File");
                        logBuilder.addField("name", fileName);
                        logBuilder.addLongField("DSID", this.dsid);
                        logBuilder.addLongField("numFiles", numFiles);
                        logBuilder.logFiner("FileAccessJDBC.exists");
                    }
                }
                catch (SQLException e) {
                    if (numRetries >= maxRetries) {
                        throw PhoenixExceptions.fromSQLException(e);
                    }
                    numRetries++;
                    connection.reset();
                }
            }
        }
        finally {
            // Result set and statement are closed before the connection returns to the pool,
            // including when the retries run out.
            ConnectionPool.close(rs);
            ConnectionPool.close(selectCompressedMeta);
            connectionPool.release(connection);
        }
        return numFiles > 0;
    }

    /**
     * Example: with no row the initial -1 is returned; for a row last written by
     * BlobOutputStream.close, the returned value is the System.currentTimeMillis value stored at
     * that write.
     */
    private final long getLastModified(String name)
    {
        String fileName = stripBasePath(name);

        PooledConnection connection = null;
        ResultSet rs = null;
        PreparedStatement selectTimeLastModifiedMeta = null;
        long timeLastModified = -1;
        try {
            int numRetries = 0;
            boolean done = false;
            connection = connectionPool.acquire();
            while (!done) {
                try {
                    selectTimeLastModifiedMeta = 
                        connection.prepare(SELECT_LAST_MODIFIED_STMT);
                    selectTimeLastModifiedMeta.setInt(1, dsid);
                    selectTimeLastModifiedMeta.setString(2, fileName);
                    rs = selectTimeLastModifiedMeta.executeQuery();

                    // If several rows match, the value from the last row read is returned.
                    while (rs.next()) {
                        timeLastModified = rs.getLong(1);
                    }

                    done = true;

                    if (logger.isLoggable(Level.FINER)) {
                        LogBuilder logBuilder = new LogBuilder(logger);
                        logBuilder.setText("LastModified File");
                        logBuilder.addField("name", fileName);
                        logBuilder.addLongField("DSID", this.dsid);
                        logBuilder.addLongField("lastmodifed", timeLastModified);
                        logBuilder.logFiner("FileAccessJDBC.lastmodifed");
                    }
                }
                catch (SQLException e) {
                    if (numRetries >= maxRetries) {
                        throw PhoenixExceptions.fromSQLException(e);
                    }
                    numRetries++;
                    connection.reset();
                }
            }
        }
        finally {
            ConnectionPool.close(rs);
            ConnectionPool.close(selectTimeLastModifiedMeta);
            connectionPool.release(connection);
        }
        return timeLastModified;
    }

    /**
     * Only an exact prefix is removed: with basePath "/data/cfg/", "/data/cfg/x" becomes "x",
     * while "/data/cfgx" and "other/x" are returned unchanged.
     */
    private final String stripBasePath(String name)
    {
        if (name.startsWith(basePath))
        {
            return name.substring(basePath.length());
        }
        return name;
    }

    /**
     * Returned by createHandle; it holds no resources, so release has nothing to do.
     */
    public class FileHandle implements Handle
    {
        FileHandle() {}
        
        /**
         * @see com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider.Handle#release()
         */
        @Override
        public void release() throws IOException
        {
            // NOOP
        }       
    }

    
    /**
     * Collects written bytes in memory and persists them as one row on close. A buffer is taken
     * from the pool as soon as the stream is constructed and is given back by close.
     */
    private class BlobOutputStream extends OutputStream
    {
        /**
         * Field initializers run before the constructor body, so the buffer is acquired at
         * construction time.
         */
        protected Buffer buffer = bufferPool.acquire();
        
        protected OutputStream bufferStream = buffer.openOutput();
        
        protected boolean overwrite;
        
        final String fileName;
        final boolean compressed;
        
        BlobOutputStream(String fileName, boolean overwrite, boolean compressed)
        {
            this.fileName = fileName;
            this.overwrite = overwrite;
            this.compressed = compressed;
        }
        
        /**
         * @see java.io.OutputStream#write(int)
         */
        @Override
        public void write(int b) throws IOException
        {
            // close clears bufferStream, so writes after close fail here.
            if (bufferStream == null) {
                throw new IOException("Stream closed");
            }
            bufferStream.write(b);
        }

        
        /**
         * @see java.io.OutputStream#write(byte[])
         */
        @Override
        public void write(byte[] b) throws IOException
        {
            if (bufferStream == null) {
                throw new IOException("Stream closed");
            }
            bufferStream.write(b);
        }

        
        /**
         * @see java.io.OutputStream#write(byte[], int, int)
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            if (bufferStream == null) {
                throw new IOException("Stream closed");
            }
            bufferStream.write(b, off, len);
        }

        /**
         * Logs at CONFIG with the exception and the uncompressed size; close calls it on every
         * failed attempt, not only the last one.
         */
        protected void logWriteError(SQLException e)
        {
            if (logger.isLoggable(Level.CONFIG)) {
                LogBuilder logBuilder = new LogBuilder(logger);
                logBuilder.setText("error writing blob");
                logBuilder.addLongField("dsid", dsid);
                logBuilder.addField("stream", fileName);
                logBuilder.addLongField("origSize", buffer.size());
                logBuilder.logConfigThrown(e, "FileAccessJDBC.OutputStream.close");
            }
        }

        /**
         * Write the contents to the file
         * 
         * @throws IOException
         */
        @Override
        public void close() throws IOException
        {
            // A second close returns here because the first one cleared bufferStream.
            if (bufferStream == null) {
                return;
            }
            
            PooledConnection connection = null;
            Buffer compBuffer = null;
            try {
                int numRetries = 0;
                connection = connectionPool.acquire();
                boolean done = false;
                PreparedStatement statement = null;
                ResultSet rs = null;
                GZIPOutputStream gzipOut = null;
                while (!done) {
                    try {
                        boolean deleteFile = false;
                        int stmt;
                        int compressedParam;
                        int contentParam;
                        int timeLastModifiedParam;
                        int dsidParam;
                        int fileNameParam;
                        
                        // Taken again on each attempt, so a retry stores the time of the attempt
                        // that succeeds.
                        long timeLastModified = System.currentTimeMillis();

                        // queryfile first
                        statement = connection.prepare(SELECT_COMPRESSED_STMT);
                        statement.setInt(1, dsid);
                        statement.setString(2, fileName);
                        rs = statement.executeQuery();

                        // Any existing row selects the update path; an empty result selects the
                        // insert path.
                        while (rs.next()) {
                            deleteFile = true;
                        }

                        // Example: for an update, the dsid goes to position 4 and the name to 5
                        // (the WHERE clause); for an insert they go to 1 and 2. The compressed
                        // flag, content and time shift in the same way.
                        if (deleteFile) {
                            stmt = UPDATE_CONTENT_STMT;
                            compressedParam = 1;
                            contentParam = 2;
                            timeLastModifiedParam = 3;
                            dsidParam = 4;
                            fileNameParam = 5;
                        }
                        else {
                            stmt = INSERT_FILE_STMT;
                            compressedParam = 3;
                            contentParam = 4;
                            timeLastModifiedParam = 5;
                            dsidParam = 1;
                            fileNameParam = 2;
                        }

                        // insert content 
                        statement = connection.prepare(stmt);
                        statement.setInt(dsidParam, dsid);
                        statement.setString(fileNameParam, fileName);
                        statement.setLong(timeLastModifiedParam, timeLastModified);
                        // Stored as 1 or 0; BlobInputStream treats any nonzero value as gzip
                        // content.
                        statement.setInt(compressedParam, compressed ? 1 : 0);
                        if (compressed) {
                            // On a retry, the previous attempt's compressed buffer goes back to
                            // the pool and the data is compressed again.
                            if (compBuffer != null) {
                                bufferPool.release(compBuffer);
                                compBuffer = null;
                            }
                            compBuffer = bufferPool.acquire();
                            gzipOut = new GZIPOutputStream(compBuffer.openOutput());
                            // The whole uncompressed buffer is compressed at once; finish writes
                            // the gzip trailer so that compBuffer.size() covers the complete
                            // compressed length.
                            gzipOut.write(buffer.bytes(), 0, buffer.size());
                            gzipOut.finish();
                            statement.setBinaryStream(contentParam, compBuffer.openInput(), compBuffer.size());
                        }
                        else {
                            // Uncompressed content is streamed straight from the write buffer with
                            // its exact size.
                            statement.setBinaryStream(contentParam, buffer.openInput(), buffer.size());
                        }
                        statement.executeUpdate();

                        if (logger.isLoggable(Level.FINER)) {
                            LogBuilder logBuilder = new LogBuilder(logger);
                            logBuilder.setText("Write File");
                            logBuilder.addLongField("dsid", dsid);
                            logBuilder.addField("stream", fileName);
                            logBuilder.addLongField("timelastmodified", timeLastModified);
                            logBuilder.addField("method", deleteFile ? "update" : "insert");
                            logBuilder.addLongField("origSize", buffer.size());
                            if (compBuffer != null)
                            {
                                logBuilder.addLongField("compSize", compBuffer.size());
                            }
                            logBuilder.logFiner("FileAccessJDBC.OutputStream.close");
                        }

                        done = true;
                    }
                    catch (SQLException e) {
                        // Each failure is logged; the write is retried after a reset until
                        // maxRetries is reached, then the failure is thrown as an IOException.
                        logWriteError(e);
                        if (numRetries >= maxRetries) {
                            throw toIOException(e);
                        }
                        numRetries++;
                        connection.reset();
                    }
                    finally {
                        // Runs after every attempt, successful or not, so the next attempt starts
                        // with freshly prepared statements; SQL errors while closing are
                        // swallowed.
                        try {
                            if (rs != null) {
                                rs.close();
                            }
                            if (statement != null) {
                                statement.close();
                            }
                            if (gzipOut != null) {
                                gzipOut.close();
                            }
                        }
                        catch (SQLException e) {
                            // close failures are ignored
                        }
                    }
                }
            }
            catch (PoolException e) {
                // A failure to acquire a connection surfaces as an IOException.
                throw toIOException(e);
            }
            finally {
                // Buffers go back to the pool whether or not the write succeeded, and clearing
                // bufferStream makes the stream unusable afterwards.
                if (buffer != null)
                {
                    bufferPool.release(buffer);
                    buffer = null;
                    bufferStream = null;
                }
                if (compBuffer != null)
                {
                    bufferPool.release(compBuffer);
                    compBuffer = null;
                }
                // release the connection
                try {
                    // The connection is released last, after the buffers, and a failure here also
                    // becomes an IOException.
                    connectionPool.release(connection);
                }
                catch (PoolException e) {
                    throw toIOException(e);
                }
            }
        }        
    }

    /**
     * Reads an entire row when constructed and serves all reads from a pooled buffer, so the
     * connection is back in the pool before the caller reads a byte.
     */
    private class BlobInputStream extends InputStream
    {
        protected Buffer buffer;
        
        protected InputStream input;
        
        final String fileName;
        
        /**
         * @throws IOException 
         */
        BlobInputStream(String fileName) throws IOException
        {
            this.fileName = fileName;
            // Acquired before the query runs; the finally below returns it if the read never
            // completes.
            buffer = bufferPool.acquire();
            PooledConnection connection = null;
            ResultSet rs = null;
            PreparedStatement selectContentStmt = null;
            boolean done = false;
            try {
                int numRetries = 0;
                connection = connectionPool.acquire();
                while (!done) {
                    try {
                        selectContentStmt = 
                                connection.prepare(SELECT_CONTENT_STMT);
                        selectContentStmt.setInt(1, dsid);
                        selectContentStmt.setString(2, fileName);
                        rs = selectContentStmt.executeQuery();
                        

                                        
                        // A missing row is retried like a SQL failure: the connection is reset and
                        // the query rerun. Once maxRetries retries are used up,
                        // PhoenixExceptions.createError is thrown with the dsid and name.
                        if (!rs.next()) {
                            if (numRetries >= maxRetries) {
                                throw PhoenixExceptions.createError(9151, 
                                        new Object[] {dsid, fileName});
                            }                            
                            numRetries++;
                            connection.reset();
                            continue;
                        }
                        // Column 1 holds the Compressed flag written by BlobOutputStream.close;
                        // nonzero means the content is gzip data.
                        boolean compressed = rs.getInt(1) != 0;
                        InputStream content = rs.getBinaryStream(2);
                        if (compressed)
                        {
                            // The gzip stream is closed straight after wrap, and reads then come
                            // from the stream wrap returned rather than from the result set, which
                            // the finally below closes.
                            GZIPInputStream gzipIn = new GZIPInputStream(content);
                            input = buffer.wrap(gzipIn);
                            gzipIn.close();
                        }
                        else
                        {
                            input = buffer.wrap(content);
                        }
                        done = true;

                        if (logger.isLoggable(Level.FINER)) {
                            LogBuilder logBuilder = new LogBuilder(logger);
                            logBuilder.setText("Read File");
                            logBuilder.addLongField("dsid", dsid);
                            logBuilder.addField("stream", fileName);
                            logBuilder.addLongField("origSize", buffer.size());
                            logBuilder.logFine("FileAccessJDBC.InputStream.constructor");
                        }
                    }
                    catch (SQLException e) {
                        logReadError(e);
                        if (numRetries >= maxRetries) {
                            throw PhoenixExceptions.fromSQLException(e);
                        }
                        numRetries++;
                        connection.reset();
                    }
                }                            
            }
            finally {
                // The buffer is returned here only when the read did not complete; on success it
                // stays with the stream until close.
                if (!done) {
                    bufferPool.release(buffer);
                    buffer = null;
                }
                ConnectionPool.close(rs);
                ConnectionPool.close(selectContentStmt);

                connectionPool.release(connection);
            }
        }

        /**
         * @see java.io.InputStream#read()
         */
        @Override
        public int read() throws IOException
        {
            // close clears input, so reads after close fail here.
            if (input == null) {
                throw new IOException("Stream closed");
            }
            return input.read();
        }

        
        /**
         * @see java.io.InputStream#read(byte[])
         */
        @Override
        public int read(byte[] b) throws IOException
        {
            if (input == null) {
                throw new IOException("Stream closed");
            }
            return input.read(b);
        }

        
        /**
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            if (input == null) {
                throw new IOException("Stream closed");
            }
            return input.read(b, off, len);
        }

        
        /**
         * @see java.io.InputStream#close()
         */
        @Override
        public void close() throws IOException
        {
            // A second close finds buffer null and does nothing.
            if (buffer != null)
            {
                bufferPool.release(buffer);
                buffer = null;
                input = null;
            }
        }

        /**
         * Both overloads log at CONFIG with only the dsid and name; the exception itself is not
         * passed to the log.
         */
        protected void logReadError(SQLException e) {
            logReadError((Exception) e);
        }

        private final void logReadError(Exception e) {
            if (logger.isLoggable(Level.CONFIG)) {
                LogBuilder logBuilder = new LogBuilder(logger);
                logBuilder.setText("error reading blob");
                logBuilder.addLongField("dsid", dsid);
                logBuilder.addField("stream", fileName);
                logBuilder.logConfig("FileAccessJDBC.IntputStream");
            }
        }
    }    
}
