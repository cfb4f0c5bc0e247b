package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.persist.PersistentTable;
import com.ellefen.phoenix6_00_0307.sql.reference.QualifiedSchema;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A table whose rows the engine keeps itself, in memory: one row per key (the row's values at
 * the key positions), in the order they were first inserted. Every session of the database sees
 * the same rows.
 */
public class SqlTable
{
    private final QualifiedSchema identifier;
    private final int[] keyPositions;
    private final Rows rows = new Rows();
    private final KeyLookup keyLookup = new KeyLookup();

    /**
     * @param keyPositions the positions of the key values in a row
     */
    public SqlTable(QualifiedSchema identifier, int[] keyPositions)
    {
        this.identifier = identifier;
        this.keyPositions = keyPositions;
    }

    public QualifiedSchema getIdentifier()
    {
        return identifier;
    }

    /**
     * The rows as the session sees them.
     */
    public PersistentTable getPersistentTable(ConnectionContext context)
    {
        return rows;
    }

    /**
     * Adds a row; it replaces the row with the same key.
     */
    public void insertRow(ConnectionContext context, PersistentTable table, Object[] row)
    {
        ((Rows) table).byKey.put(keyOf(row), row);
    }

    public KeyLookup getKeyLookup()
    {
        return keyLookup;
    }

    final List<Object> keyOf(Object[] row)
    {
        Object[] key = new Object[keyPositions.length];
        for (int i = 0; i < key.length; i++)
            key[i] = row[keyPositions[i]];
        return Arrays.asList(key);
    }

    final Rows rows()
    {
        return rows;
    }

    static final class Rows implements PersistentTable
    {
        final LinkedHashMap<List<Object>, Object[]> byKey = new LinkedHashMap<List<Object>, Object[]>();
    }

    /**
     * Finds the row that has the key of a given row.
     */
    public final class KeyLookup
    {
        public Match find(ConnectionContext context, PersistentTable table, Object[] row)
        {
            return new Match(((Rows) table).byKey.get(keyOf(row)));
        }
    }

    /**
     * The outcome of a key lookup.
     */
    public static final class Match
    {
        private final Object[] row;

        Match(Object[] row)
        {
            this.row = row;
        }

        public boolean isFound()
        {
            return row != null;
        }
    }
}
