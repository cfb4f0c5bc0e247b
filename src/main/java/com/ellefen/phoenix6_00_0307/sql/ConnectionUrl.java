package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaDatabase;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.BlobFileStore;
import com.ellefen.phoenix6_00_0307.sql.lib.ConfigStreamProvider;
import com.ellefen.phoenix6_00_0307.sql.lib.FileStreamProvider;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistedProperties;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistenceSettings;
import com.ellefen.phoenix6_00_0307.sql.reference.SchemaSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * An open database of the engine: the schema map at a path (the "database" property, the map's
 * .config file without its extension) with the files that belong to it. The files are kept in
 * the file system (scheme "file:") or, when the cloudpersistenceinfo property names a JDBC URL,
 * as rows of the CloudDB_File table of that database (scheme "jdbc:", see BlobFileStore; the
 * rows are those of the cloudpersistenceid property's number). Sessions on the same database
 * share one ConnectionUrl and its MetaDatabase; it is closed with its last session when the
 * shutdown property is true.
 */
public class ConnectionUrl implements PersistenceSettings
{
    public static final String SCHEME_FILE = "file:";
    public static final String SCHEME_JDBC = "jdbc:";

    private static final HashMap<String, ConnectionUrl> databases = new HashMap<String, ConnectionUrl>();

    private final String scheme;
    private final String path;

    /**
     * The properties of the session that opened the database, with its adapter's defaults.
     */
    public final PersistedProperties persistedProps;

    /**
     * The schema unqualified names resolve in.
     */
    public final SchemaSelector schemaSelector = new SchemaSelector();

    /**
     * Options the database's sessions follow.
     */
    public final SessionOptions options = new SessionOptions();

    public final Logger logger;

    private ConfigStreamProvider streamProvider;
    private int identifierCase = 1;
    private MetaDatabase metaDatabase;
    private ConnectionUrl tempDirUrl;
    private int sessions;

    ConnectionUrl(String scheme, String path, PersistedProperties persistedProps)
    {
        this.scheme = scheme;
        this.path = path;
        this.persistedProps = persistedProps;
        this.logger = Logger.getLogger("datadirect.cloud.sql.database." + ConnectionContext.getServerName(path));
    }

    /**
     * The database the properties name, opened by the first session: its adapter (loaded by
     * the driver naming convention when it is not registered yet) adds its default properties
     * and is configured with the database's settings.
     */
    static ConnectionUrl open(PersistedProperties props)
    {
        String path = props.getProperty("database");
        if (path == null || path.length() == 0)
            throw SqlErrors.createErrorWithArg(1309, "database");
        String persistenceInfo = props.getProperty("cloudpersistenceinfo");
        boolean jdbc = persistenceInfo != null && persistenceInfo.length() > 0;
        String key = jdbc ? SCHEME_JDBC + persistenceId(props) + ":" + path : SCHEME_FILE + path;
        synchronized (databases)
        {
            ConnectionUrl url = databases.get(key);
            if (url == null)
            {
                String adapterName = props.getProperty("cloudadapter");
                AbstractApiDriver adapter = findAdapter(adapterName);
                adapter.setDefaultProperties(props);
                url = new ConnectionUrl(jdbc ? SCHEME_JDBC : SCHEME_FILE, path, props);
                adapter.configure(url);
                url.metaDatabase = new MetaDatabase(adapterName, adapterName, path);
                databases.put(key, url);
            }
            url.sessions++;
            return url;
        }
    }

    /**
     * Called by each session when it ends; the last one closes the database when the database
     * was opened with shutdown true, so the next session reads its schema map again.
     */
    void release()
    {
        synchronized (databases)
        {
            if (--sessions == 0 && Boolean.parseBoolean(persistedProps.getProperty("shutdown")))
                databases.values().remove(this);
        }
    }

    private static AbstractApiDriver findAdapter(String name)
    {
        if (name == null || name.length() == 0)
            throw SqlErrors.createErrorWithArg(1309, "cloudadapter");
        AbstractApiDriver adapter = MetaDatabase.lookupAdapter(name);
        if (adapter == null)
        {
            // Loading a driver class registers its adapter, e.g. com.ellefen.jdbc.sforce.SForceDriver
            try
            {
                Class.forName("com.ellefen.jdbc." + name.toLowerCase() + "." + name + "Driver");
            }
            catch (ClassNotFoundException e)
            {
                throw SqlErrors.createErrorWithArg(1310, name);
            }
            adapter = MetaDatabase.lookupAdapter(name);
            if (adapter == null)
                throw SqlErrors.createErrorWithArg(1310, name);
        }
        return adapter;
    }

    private static int persistenceId(Properties props)
    {
        String id = props.getProperty("cloudpersistenceid");
        if (id == null || id.length() == 0)
            return 0;
        try
        {
            return Integer.parseInt(id.trim());
        }
        catch (NumberFormatException e)
        {
            throw SqlErrors.createErrorWithArg(1309, "cloudpersistenceid");
        }
    }

    /**
     * "file:" or "jdbc:", the constants of this class.
     */
    public String getScheme()
    {
        return scheme;
    }

    /**
     * The database path.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * The directory of the database path; the files of a "jdbc:" database are stored under names
     * relative to it.
     */
    public String getBasePath()
    {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent == null ? File.separator : parent.getPath();
    }

    public synchronized ConfigStreamProvider getStreamProvider()
    {
        if (streamProvider == null)
        {
            if (scheme == SCHEME_JDBC)
                streamProvider = new BlobFileStore(this, persistedProps.getProperty("cloudpersistenceinfo"),
                        persistenceId(persistedProps));
            else
                streamProvider = FileStreamProvider.INSTANCE;
        }
        return streamProvider;
    }

    /**
     * 0 when identifiers are upper case unless quoted, 1 when they keep their case.
     */
    public void setIdentifierCase(int identifierCase)
    {
        this.identifierCase = identifierCase;
    }

    public int getIdentifierCase()
    {
        return identifierCase;
    }

    public MetaDatabase getMetaDatabase()
    {
        return metaDatabase;
    }

    /**
     * Where sessions may write temporary files: the database's directory for a "file:"
     * database; a "jdbc:" database has none and answers with itself.
     */
    public synchronized ConnectionUrl getTempDirUrl()
    {
        if (tempDirUrl == null)
            tempDirUrl = (scheme == SCHEME_JDBC) ? this : new ConnectionUrl(SCHEME_FILE, getBasePath(), persistedProps);
        return tempDirUrl;
    }

    @Override
    public Properties getProperties()
    {
        return persistedProps;
    }
}
