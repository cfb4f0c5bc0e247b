package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.reference.QualifiedSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An engine table that holds a local copy of the rows of a table of the schema map (a cached
 * table): its rows have the fields of the mapped table, keyed by the table's key columns.
 */
public class LinkedTable extends SqlTable
{
    /**
     * The mapped table whose rows are copied.
     */
    public final MetaTable metaTable;

    /**
     * The change sequence the last load reported, 0 when the service reports none.
     */
    public long lastSequence;

    public LinkedTable(QualifiedSchema identifier, MetaTable metaTable)
    {
        super(identifier, positionsOf(metaTable, metaTable.getKeyColumns()));
        this.metaTable = metaTable;
    }

    public String getName()
    {
        return getIdentifier().getName();
    }

    /**
     * Drops every row.
     */
    public void clear(ConnectionContext context)
    {
        rows().byKey.clear();
    }

    /**
     * Drops the rows that changed in the service since the sequence: the keys of the changed
     * rows are read through the table's service connection and the rows with those keys go.
     */
    public void purgeSince(ConnectionContext context, MetaField[] keyColumns, long sequence)
    {
        boolean[] used = new boolean[metaTable.getColumnCount()];
        int[] positions = positionsOf(metaTable, keyColumns);
        for (int position : positions)
            used[position] = true;
        ArrayList<Object[]> changed = ResultCache.fetch(context, metaTable, used, sequence, false);
        for (Object[] row : changed)
        {
            Object[] key = new Object[positions.length];
            for (int i = 0; i < key.length; i++)
                key[i] = row[positions[i]];
            List<Object> keyValues = Arrays.asList(key);
            rows().byKey.values().removeIf(local -> keyOf(local).equals(keyValues));
        }
    }

    private static int[] positionsOf(MetaTable table, MetaField[] fields)
    {
        MetaField[] columns = table.getColumns();
        int[] positions = new int[fields.length];
        for (int i = 0; i < fields.length; i++)
            positions[i] = Arrays.asList(columns).indexOf(fields[i]);
        return positions;
    }
}
