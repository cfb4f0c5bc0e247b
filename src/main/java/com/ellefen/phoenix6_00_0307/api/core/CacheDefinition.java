/*
 * Holds the settings of one cache on a table: refresh interval and mode, persistence, initial
 * check, call limit, enablement, an optional filter, a map from referenced tables to fields, and
 * the result caches tied to it. Each setting has an unset value, either -1 or the zero constant of
 * its group. The getEffective methods replace that unset value with a source or static default.
 * buildCreateStatement writes only the explicitly set values back into a CREATE CACHE statement.
 * remapNames rebinds the tables to a new metadata instance, and copy and hasChangesFrom let two
 * definitions be duplicated and compared.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.sql.ColumnList;
import com.ellefen.phoenix6_00_0307.sql.ConnectionUrl;
import com.ellefen.phoenix6_00_0307.sql.IdentifierUtil;
import com.ellefen.phoenix6_00_0307.sql.ResultCache;

import java.util.HashMap;
import java.util.Map;

// This class is used to hold metadata information about a cache.
public class CacheDefinition
{
    static String revisionTag = "$" + "Revision" + ":" + " #1 $";

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_ALWAYS = 2;

    /**
     * Persistence codes; PERSIST_DEFAULT means unset, reads as PERSIST_MEMORY through
     * getEffectivePersist and produces no PERSIST clause in buildCreateStatement.
     */
    public static final int PERSIST_DEFAULT = 0;
    public static final int PERSIST_TEMPORARY = 1;
    public static final int PERSIST_MEMORY = 2;
    public static final int PERSIST_DISK = 3;

    /**
     * Initial check codes; INITIAL_CHECK_NONE means unset, so getEffectiveInitialCheck replaces it
     * with defaultInitialCheck (FIRST_USE) and buildCreateStatement writes no INITIAL_CHECK
     * clause.
     */
    public static final int INITIAL_CHECK_NONE = 0;
    public static final int INITIAL_CHECK_FIRST_USE = 1;
    public static final int INITIAL_CHECK_ON_FIRST_CONNECT = 2;

    /**
     * Refresh mode codes; REFRESH_MODE_NEVER (0) also serves as the unset value, so an instance
     * holding it takes its effective mode from the table's source or from defaultRefreshMode.
     */
    public static final int REFRESH_MODE_NEVER = 0;
    public static final int REFRESH_MODE_AUTO = 1;
    public static final int REFRESH_MODE_MANUAL = 2;
    public static final int REFRESH_MODE_ON_DEMAND = 3;
    public static final int REFRESH_MODE_FULL = 4;

    /**
     * Used while refreshInterval is -1; 720 minutes is 12 hours, which is 43,200,000 ms in
     * refreshIntervalMillis.
     */
    public static final int DEFAULT_REFRESH_INTERVAL = 720; // In minutes

    private static final int DEFAULT_INITIAL_CHECK_MODE = INITIAL_CHECK_ON_FIRST_CONNECT;

    /**
     * Static fallbacks read by the getEffective methods whenever an instance field still holds its
     * unset value.
     */
    private static int defaultInitialCheck = INITIAL_CHECK_FIRST_USE;

    private static int defaultRefreshMode = REFRESH_MODE_AUTO;
    private static int defaultCallLimit = 0;

    public ColumnList session;
    public String filter;

    /**
     * -1 means unset; refreshIntervalMillis is kept in step with it by setRefreshInterval and
     * starts at the 720-minute default.
     */
    private int refreshInterval = -1;
    private long refreshIntervalMillis = DEFAULT_REFRESH_INTERVAL * 60 * 1000;
    private int persist = PERSIST_DEFAULT;
    private int initialCheck = INITIAL_CHECK_NONE;
    private int refreshMode = REFRESH_MODE_NEVER;
    /**
     * -1 means unset, in which case getEffectiveCallLimit returns defaultCallLimit, which is 0.
     */
    private int callLimit = -1;
    /**
     * Maps each referenced table to one of its fields; null means no REFERENCING clause, and
     * coversTable then matches only cacheName.
     */
    private HashMap<MetaTable, MetaField> referencing;
    private HashMap<MetaTable, ResultCache> resultCaches;
    public boolean enabled = true;
    private ResultCache resultCache;
    public MetaTable cacheName;
    /**
     * Changed and read only through setModified and isModified.
     */
    private boolean modified;

    public CacheDefinition(MetaTable cacheName)
    {
        this.cacheName = cacheName;
    }

    /**
     * Remaps the names in this cache definition, according to the given metadata.
     * 
     * This method replaces the cached table and the referenced entries of this cache definition with the ones
     * looked up in the given metadata.
     * 
     * @param metadata the metadata to remap against
     */
    public void remapNames(DatabaseMetadata metadata)
    {
        // The table is looked up again by schema text and table text, so cacheName becomes the
        // instance from the given metadata and identity checks such as coversTable compare against
        // it.
        cacheName = metadata.findTable(cacheName.getSchema().getText(), cacheName.getText());

        if (referencing != null)
        {
            // A new map is built instead of updating in place because the keys themselves are
            // replaced, and putting into the map while iterating its entry set would break the
            // iteration.
            HashMap<MetaTable, MetaField> newReferencing = new HashMap<MetaTable, MetaField>();

            for (Map.Entry<MetaTable, MetaField> ref : referencing.entrySet())
            {
                MetaTable key = ref.getKey();
                MetaField value = ref.getValue();

                // The column is looked up by its name in the remapped table.
                MetaTable table = metadata.findTable(key.getSchema().getText(), key.getText());
                newReferencing.put(table, table.getColumnByName(value.getText()));
            }
            referencing = newReferencing;
        }
    }

    /**
     * Copies every setting except session and modified; resultCache and the referencing and
     * resultCaches maps are the same instances, so a change made to one of those maps through the
     * copy is seen by the original.
     */
    public CacheDefinition copy()
    {
        CacheDefinition fragment = new CacheDefinition(cacheName);

        fragment.filter = filter;
        fragment.refreshInterval = refreshInterval;
        fragment.refreshIntervalMillis = refreshIntervalMillis;
        fragment.persist = persist;
        fragment.initialCheck = initialCheck;
        fragment.refreshMode = refreshMode;
        fragment.callLimit = callLimit;
        fragment.enabled = enabled;
        fragment.resultCache = resultCache;
        fragment.referencing = this.referencing;
        fragment.resultCaches = this.resultCaches;

        return fragment;
    }

    /**
     * Indicates whether this cache definition has changes from the given cache definition. Returns true if both
     * definitions are persisted on disk, or if the filter or the referencing map differ.
     * 
     * @param cdef the cache definition to compare against
     * @return true if this cache definition has any changes from the given one, false otherwise
     */
    public boolean hasChangesFrom(CacheDefinition cdef)
    {
        // Both definitions are persisted on disk
        if (cdef.getEffectivePersist() == getEffectivePersist()
                && (cdef.getEffectivePersist() == PERSIST_DISK || getEffectivePersist() == PERSIST_DISK))
        {
            // The condition holds only when both effective values are PERSIST_DISK, because they
            // must be equal and one of them is DISK; MEMORY against DISK falls through to the
            // filter test.
            return true;
        }

        // The first test lets two nulls or the same string instance through; otherwise a null
        // filter here or unequal text counts as a change, e.g. null against "A>1" returns true.
        if (cdef.filter != filter && (filter == null || !filter.equals(cdef.filter)))
        {
            return true;
        }

        // Maps are compared by identity, so only the same instance or two nulls count as
        // unchanged; a definition made by copy() passes this test.
        if (cdef.referencing != referencing)
        {
            return true;
        }
        return false;
    }

    public void setRefreshMode(int mode)
    {
        refreshMode = mode;
    }

    public int getRefreshMode()
    {
        return refreshMode;
    }

    public int getEffectiveRefreshMode()
    {
        // NEVER is treated as unset: the source's default mode is used, and when that is 0 as well
        // the static default REFRESH_MODE_AUTO is returned.
        if (refreshMode == REFRESH_MODE_NEVER)
        {
            int mode = cacheName.getSource().getDefaultRefreshMode();

            if (mode == 0)
            {
                return defaultRefreshMode;
            }
            else
            {
                return mode;
            }
        }
        else
        {
            return refreshMode;
        }
    }

    public void setPersist(int mode)
    {
        persist = mode;
    }

    public int getPersist()
    {
        return persist;
    }

    public int getEffectivePersist()
    {
        // A new definition reports PERSIST_MEMORY (2) here while getPersist still returns
        // PERSIST_DEFAULT (0).
        if (persist == PERSIST_DEFAULT)
        {
            return PERSIST_MEMORY;
        }
        else
        {
            return persist;
        }
    }

    public void setCallLimit(int calls)
    {
        callLimit = calls;
    }

    public int getCallLimit()
    {
        return callLimit;
    }

    public int getEffectiveCallLimit()
    {
        if (callLimit == -1)
        {
            return defaultCallLimit;
        }
        else
        {
            return callLimit;
        }
    }

    public void setInitialCheck(int version)
    {
        initialCheck = version;
    }

    public int getInitialCheck()
    {
        return initialCheck;
    }

    public int getEffectiveInitialCheck()
    {
        if (initialCheck == INITIAL_CHECK_NONE)
        {
            return defaultInitialCheck;
        }
        else
        {
            return initialCheck;
        }
    }

    public void setRefreshInterval(int interval)
    {
        refreshInterval = interval;

        // Passing -1 restores the default: the millis value becomes 43,200,000 while
        // refreshInterval keeps -1, so no REFRESH_INTERVAL clause is generated.
        if (refreshInterval == -1)
        {
            interval = DEFAULT_REFRESH_INTERVAL;
        }
        // The long factor keeps large minute counts from overflowing int; e.g. 30 minutes gives
        // 1,800,000 ms.
        refreshIntervalMillis = interval * 60000L;
    }

    public int getRefreshInterval()
    {
        return refreshInterval;
    }

    public int getEffectiveRefreshInterval()
    {
        if (refreshInterval == -1)
        {
            return DEFAULT_REFRESH_INTERVAL;
        }
        else
        {
            return refreshInterval;
        }
    }

    final long getRefreshIntervalMillis()
    {
        return refreshIntervalMillis;
    }

    public HashMap<MetaTable, MetaField> getReferencing()
    {
        return referencing;
    }

    public void setReferencing(HashMap<MetaTable, MetaField> references)
    {
        referencing = references;
    }

    public HashMap<MetaTable, ResultCache> getResultCaches()
    {
        return resultCaches;
    }

    public void setResultCaches(HashMap<MetaTable, ResultCache> resultCaches)
    {
        this.resultCaches = resultCaches;
    }

    public void setResultCache(ResultCache cache)
    {
        resultCache = cache;
    }

    public ResultCache getResultCache()
    {
        return resultCache;
    }

    public boolean coversTable(MetaTable table)
    {
        // Tables match by identity, not by name, so the caller's table has to be the same instance
        // held here, such as one from the metadata passed to remapNames.
        if (table == cacheName)
        {
            return true;
        }
        if (referencing != null)
        {
            return referencing.containsKey(table);
        }
        else
        {
            return false;
        }
    }

    /**
     * Starts with "CREATE CACHE ON" plus appendTo verbatim, then adds each clause only when its
     * field differs from the unset value. Example: appendTo "T", interval 30, persist DISK,
     * everything else unset gives "CREATE CACHE ON T REFRESH_INTERVAL 30 M PERSIST DISK".
     */
    final String buildCreateStatement(String appendTo)
    {
        StringBuilder str = new StringBuilder(128);

        str.append("CREATE").append(' ').append("CACHE").append(' ').append("ON").append(' ');
        str.append(appendTo);
        if (referencing != null)
        {
            str.append(' ').append("REFERENCING").append(' ').append("(");
            boolean first = true;

            // Each entry prints as table.field, each part wrapped in double quotes when
            // IdentifierUtil asks for it under the connection URL of that table's database;
            // entries follow HashMap iteration order, so their order is not fixed.
            for (Map.Entry<MetaTable, MetaField> entry : referencing.entrySet())
            {
                MetaTable other = entry.getKey();
                MetaField table = entry.getValue();
                ConnectionUrl params = other.getSchema().getCatalog().getDatabase().getConnectionUrl();

                if (!first)
                {
                    str.append(", ");
                }
                else
                {
                    first = false;
                }

                String sname = other.getText();
                boolean quote = IdentifierUtil.needsQuoting(sname, params);

                if (quote)
                {
                    str.append("\"");
                }
                str.append(sname);
                if (quote)
                {
                    str.append("\"");
                }

                str.append(".");

                String tname = table.getText();

                quote = IdentifierUtil.needsQuoting(tname, params);

                if (quote)
                {
                    str.append("\"");
                }
                str.append(tname);
                if (quote)
                {
                    str.append("\"");
                }
            }
            str.append(")");
        }

        int interval = getRefreshInterval();

        if (interval != -1)
        {
            str.append(' ').append("REFRESH_INTERVAL").append(' ').append(interval).append(' ')
                    .append("M");
        }

        int initialCheck = getInitialCheck();

        if (initialCheck != INITIAL_CHECK_NONE)
        {
            str.append(' ').append("INITIAL_CHECK").append(' ');
            // Any value other than ON_FIRST_CONNECT, including an unknown code, prints FIRSTUSE.
            if (initialCheck == INITIAL_CHECK_ON_FIRST_CONNECT)
            {
                str.append("ONFIRSTCONNECT");
            }
            else
            {
                str.append("FIRSTUSE");
            }
        }

        int persist = getPersist();

        if (persist != PERSIST_DEFAULT)
        {
            str.append(' ').append("PERSIST").append(' ');
            // Any value other than TEMPORARY or DISK, including an unknown code, prints MEMORY.
            if (persist == PERSIST_TEMPORARY)
            {
                str.append("TEMPORARY");
            }
            else if (persist == PERSIST_DISK)
            {
                str.append("DISK");
            }
            else
            {
                str.append("MEMORY");
            }
        }

        // The clause appears only for a disabled cache, since enabled is the default.
        if (!enabled)
        {
            str.append(' ').append("ENABLED").append(' ').append("FALSE");
        }

        int callLimit = getCallLimit();

        if (callLimit != -1)
        {
            str.append(' ').append("CALL_LIMIT").append(' ').append(callLimit);
        }

        int refreshMode = getRefreshMode();

        if (refreshMode != REFRESH_MODE_NEVER)
        {
            str.append(' ').append("REFRESH_MODE").append(' ');
            // The mode is written as its numeric code, e.g. 1 for REFRESH_MODE_AUTO.
            str.append(refreshMode);
        }

        if (filter != null)
        {
            str.append(' ').append("FILTER").append(' ').append("(");
            // The filter text goes in unchanged between the parentheses.
            str.append(filter);
            str.append(")");
        }

        return str.toString();
    }

    public MetaTable getCacheName()
    {
        return cacheName;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    public boolean isModified()
    {
        return modified;
    }
}
