package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.KeyQuery;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cache of one table of the schema map: the local table its rows are copied into (store)
 * and the load that reads them from the service. A refresh (api.core.TableCache) sets up the
 * load, opens it and inserts the rows it yields into the table.
 */
public class ResultCache
{
    /**
     * The local copy of the table.
     */
    public final LinkedTable store;

    /**
     * What the next load asks for.
     */
    public final Request request;

    /**
     * Whether the load reads from the service even where the service connection could answer
     * from rows it holds.
     */
    public boolean forceRefresh;

    /**
     * The load reads the rows changed since this sequence; 0 reads every row.
     */
    public long sinceSequence;

    /**
     * Set while a load runs.
     */
    public boolean loading;

    /**
     * The table's own refresh mode (2 changes only, 3 deltas, 4 reload from the server, any
     * other a full scan), unless a session's cache rule overrides it.
     */
    public int refreshMode;

    public ResultCache(LinkedTable store, int refreshMode)
    {
        this.store = store;
        this.request = new Request(store.metaTable);
        this.refreshMode = refreshMode;
    }

    public SqlTable getTable()
    {
        return store;
    }

    /**
     * Reads the rows of the table from the service, every field of each row, in the order of
     * the key query's column when one is set.
     */
    public RowIterator open(ConnectionContext context)
    {
        MetaTable table = store.metaTable;
        boolean[] used = new boolean[table.getColumnCount()];
        Arrays.fill(used, true);
        final ArrayList<Object[]> rows = fetch(context, table, used, sinceSequence, forceRefresh);
        if (request.keyQuery != null)
        {
            final int key = Arrays.asList(table.getColumns()).indexOf(request.keyQuery.keyField);
            rows.sort((a, b) -> compareValues(a[key], b[key]));
        }
        loading = false;
        return new RowIterator()
        {
            private int next;
            private Object[] row;

            @Override
            public boolean next()
            {
                row = (next < rows.size()) ? rows.get(next++) : null;
                return row != null;
            }

            @Override
            public Object[] getRow()
            {
                return row;
            }

            @Override
            public void close()
            {
                next = rows.size();
            }
        };
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
            return (a == null) ? ((b == null) ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    /**
     * Reads the rows of a table through its service connection: the fields flagged in used,
     * of the rows changed since the sequence (0 for all).
     */
    static ArrayList<Object[]> fetch(ConnectionContext context, MetaTable table, boolean[] used, long since,
            boolean force)
    {
        Rows handle = new Rows(table, used);
        NestedResultSet query = new NestedResultSet(handle);
        query.resolveColumns();
        LobStream stream = context.getStatement(table).executeQuery(query, since, force);
        query.beginFetch(context);
        query.fetchRows(context, stream, null);
        query.endFetch(context);
        return handle.rows;
    }

    /**
     * The rows of one load, as the result set hands them over.
     */
    private static final class Rows implements ColumnHandle
    {
        private final MetaTable table;
        private final boolean[] used;
        final ArrayList<Object[]> rows = new ArrayList<Object[]>();

        Rows(MetaTable table, boolean[] used)
        {
            this.table = table;
            this.used = used;
        }

        @Override
        public MetaTable getMetaTable()
        {
            return table;
        }

        @Override
        public boolean[] getNullFlags()
        {
            return used;
        }

        @Override
        public ColumnDescriptor getBaseDescriptor()
        {
            return null;
        }

        @Override
        public void addRow(ConnectionContext context, Object[] row, boolean repeated)
        {
            rows.add(row);
        }

        @Override
        public boolean getFetchFlag()
        {
            return false;
        }

        @Override
        public void clearRows()
        {
            rows.clear();
        }

        @Override
        public ColumnSlot getColumnSlot(int field)
        {
            return new ColumnSlot(this, field);
        }
    }

    /**
     * What a load asks for, as the refresh sets it up.
     */
    public static final class Request
    {
        private final MetaTable table;

        /**
         * Set by the refresh modes that read the whole table again (full scan, changes only).
         */
        public boolean fullReload;

        /**
         * Set by the full scan, which keeps only the changes it reads.
         */
        public boolean deltaOnly;

        private KeyQuery keyQuery;

        Request(MetaTable table)
        {
            this.table = table;
        }

        /**
         * Null for a load in no particular order.
         */
        public void setKeyQuery(KeyQuery keyQuery)
        {
            this.keyQuery = keyQuery;
        }

        /**
         * The key columns of the table, which identify its rows.
         */
        public MetaField[] getKeyColumns()
        {
            return table.getKeyColumns();
        }
    }
}
