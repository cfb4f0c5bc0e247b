package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.ChunkRange;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RowLimit;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.ColumnHandle;
import com.ellefen.phoenix6_00_0307.sql.ColumnSlot;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;

import java.util.ArrayList;

/**
 * What a query pushes down for one table: the table, the columns read from it, the filter, the
 * row limit and range, and the column groups of the parent tables reached through references. A
 * NestedResultSet adds child result sets; a ColumnGroup is one parent reference.
 * <p>
 * The engine describes the table through a ColumnHandle, which this class uses as the cursor the
 * fetched rows go to ({@link #baseCursor}). It calls on it:
 * <ul>
 * <li>{@code MetaTable getMetaTable()}: the table read ({@link #baseMetadata});</li>
 * <li>{@code boolean[] getNullFlags()}: one flag per field of the table, set when the query uses
 * the field;</li>
 * <li>{@code ColumnDescriptor getBaseDescriptor()}: the filter pushed down for the table, or
 * null;</li>
 * <li>{@code void addRow(ConnectionContext, Object[] row, boolean repeated)}: takes one fetched
 * row, its values in the order of the table's fields; repeated is true for the parent rows of a
 * ColumnGroup, which come once per referencing row, and the handle keeps one row per key;</li>
 * <li>{@code boolean getFetchFlag()}: whether a child with no rows still gets one row holding its
 * link value (outer join);</li>
 * <li>{@code void clearRows()}: drops the rows fetched so far;</li>
 * <li>{@code ColumnSlot getColumnSlot(int field)}: the engine column of a field of the table.</li>
 * </ul>
 * The engine builds the set with the handle, adds parent groups with {@link #addGroup}, sets the
 * LIMIT/OFFSET with {@link #setRowLimit} and a row window with {@link #setRange}; the set then
 * resolves its columns (NestedResultSet.resolveColumns) and the filter becomes
 * {@link #getColumnDescriptor}, the push-down tree the adapter turns into its own query. Rows
 * come back through {@link #fillValues}.
 * <p>
 * Column positions count the set's own columns first, then each group's, in group order. Field
 * positions ({@link #getMetaField}) count the table's fields first, then each group's columns.
 */
public abstract class BaseResultSet
{
    static String REVISION = "$Revision: #1 $";

    /**
     * The table the rows are read from.
     */
    protected final MetaTable baseMetadata;

    /**
     * The engine's handle for the table, which receives the fetched rows.
     */
    protected final ColumnHandle baseCursor;

    /**
     * The key values already read for this set, or null.
     */
    protected ValueSet baseCache;

    private final ArrayList<MetaField> columns;
    private final ArrayList<ColumnGroup> groups;
    private final ColumnIndex columnIndex;
    private ColumnDescriptor rootDescriptor;
    private RowLimit rowLimit;
    private ChunkRange range;

    protected BaseResultSet(ColumnHandle plan)
    {
        this.baseCursor = plan;
        this.baseMetadata = plan.getMetaTable();
        this.columns = new ArrayList<MetaField>();
        this.groups = new ArrayList<ColumnGroup>();
        this.columnIndex = new ColumnIndex(baseMetadata);
    }

    /**
     * Copies the columns, the filter and the limits; each group is cloned. The cursor and table
     * are shared, and the key cache is left to the subclass.
     */
    protected BaseResultSet(BaseResultSet master)
    {
        this.baseCursor = master.baseCursor;
        this.baseMetadata = master.baseMetadata;
        this.columns = new ArrayList<MetaField>(master.columns);
        this.groups = new ArrayList<ColumnGroup>();
        for (int i = 0; i < master.groups.size(); i++)
            this.groups.add(master.groups.get(i).clone());
        this.columnIndex = master.columnIndex;
        this.rootDescriptor = (master.rootDescriptor == null) ? null : master.rootDescriptor.clone();
        this.rowLimit = master.rowLimit;
        this.range = master.range;
    }

    public MetaTable getTable()
    {
        return baseMetadata;
    }

    /**
     * Adds a column read from the table; the columns keep the order they were added in.
     */
    public void addColumn(MetaField field)
    {
        columns.add(field);
    }

    /**
     * @return the number of columns read from this set's own table
     */
    public int getColumnCount()
    {
        return columns.size();
    }

    public MetaField getColumn(int index)
    {
        return columns.get(index);
    }

    /**
     * @return the columns this set puts in a result row: its own, then those of its groups
     */
    public int getOwnColumnCount()
    {
        int count = columns.size();
        for (int i = 0; i < groups.size(); i++)
            count += groups.get(i).getOwnColumnCount();
        return count;
    }

    /**
     * @return the fields of the table plus the columns of the groups
     */
    public int getTotalFieldCount()
    {
        int count = baseMetadata.getColumnCount();
        for (int i = 0; i < groups.size(); i++)
            count += groups.get(i).getColumnCount();
        return count;
    }

    /**
     * A position below the table's field count is a field of the table; the positions after it
     * run through the columns of each group in turn. Null past the end.
     */
    public MetaField getMetaField(int position)
    {
        int fieldCount = baseMetadata.getColumnCount();
        if (position < fieldCount)
            return baseMetadata.getColumn(position);

        position -= fieldCount;
        for (int i = 0; i < groups.size(); i++)
        {
            ColumnGroup group = groups.get(i);
            if (position < group.getColumnCount())
                return group.getColumn(position);
            position -= group.getColumnCount();
        }
        return null;
    }

    /**
     * Adds the group of a parent table reached through a reference of this table.
     */
    public void addGroup(ColumnGroup group)
    {
        groups.add(group);
    }

    public int getGroupCount()
    {
        return groups.size();
    }

    public ColumnGroup getGroup(int index)
    {
        return groups.get(index);
    }

    public ColumnIndex getColumnIndex()
    {
        return columnIndex;
    }

    /**
     * Sets the filter pushed down for this set.
     */
    public void setRootDescriptor(ColumnDescriptor descriptor)
    {
        this.rootDescriptor = descriptor;
    }

    /**
     * @return the filter pushed down for this set, or null when every row is read
     */
    public ColumnDescriptor getColumnDescriptor()
    {
        return rootDescriptor;
    }

    public void setRowLimit(RowLimit rowLimit)
    {
        this.rowLimit = rowLimit;
    }

    /**
     * @return the OFFSET and LIMIT of the query, or null when it has neither
     */
    public RowLimit getRowLimit()
    {
        return rowLimit;
    }

    /**
     * Restricts the next fetch to a window of rows; endFetch clears it.
     */
    public void setRange(ChunkRange range)
    {
        this.range = range;
    }

    /**
     * @return this set while a range is set, otherwise null
     */
    public BaseResultSet getBaseResult()
    {
        return (range == null) ? null : this;
    }

    /**
     * @return the first row of the range; a range must be set
     */
    public int getStartRow()
    {
        return range.getStart();
    }

    /**
     * @return the end of the range; a range must be set
     */
    public int getEndRow()
    {
        return range.getEnd();
    }

    /**
     * @return the number of keys held in the key cache, 0 without one
     */
    public int getKeyCount()
    {
        return (baseCache == null) ? 0 : baseCache.size();
    }

    /**
     * Finds the position of an own or group column.
     * @param schema the schema of the column's table, or null for any
     * @param table the name of the column's table, or null for any
     * @param column the column name
     * @return the column position, or -1
     */
    public int findColumnIndex(String schema, String table, String column)
    {
        if (columnIndex.findColumn(schema, table) != null)
        {
            for (int i = 0; i < columns.size(); i++)
            {
                if (columns.get(i).getText().equals(column))
                    return i;
            }
        }

        int offset = columns.size();
        for (int i = 0; i < groups.size(); i++)
        {
            ColumnGroup group = groups.get(i);
            int position = group.findColumnIndex(schema, table, column);
            if (position != -1)
                return offset + position;
            offset += group.getOwnColumnCount();
        }
        return -1;
    }

    /**
     * @return the handle of the named table, this set's own or a group's, or null
     */
    public ColumnHandle findColumnDescriptor(String schema, String table)
    {
        if (columnIndex.findColumn(schema, table) != null)
            return baseCursor;

        for (int i = 0; i < groups.size(); i++)
        {
            ColumnHandle handle = groups.get(i).findColumnDescriptor(schema, table);
            if (handle != null)
                return handle;
        }
        return null;
    }

    /**
     * @return the engine column at a column position, or null past the own columns
     */
    public ColumnSlot getColumnAt(int position)
    {
        if (position < columns.size())
            return baseCursor.getColumnSlot(indexOfField(columns.get(position).getText()));

        position -= columns.size();
        for (int i = 0; i < groups.size(); i++)
        {
            ColumnGroup group = groups.get(i);
            if (position < group.getOwnColumnCount())
                return group.getColumnAt(position);
            position -= group.getOwnColumnCount();
        }
        return null;
    }

    /**
     * Adds the handle of this set and those of its groups.
     */
    public void collectColumns(ArrayList<ColumnHandle> handles)
    {
        handles.add(baseCursor);
        for (int i = 0; i < groups.size(); i++)
            groups.get(i).collectColumns(handles);
    }

    /**
     * Fields past the table's own come from parent tables through a reference, and those cannot
     * be written.
     */
    public boolean isWritableColumn(int index)
    {
        return false;
    }

    /**
     * Drops the rows of an earlier fetch, here and in the groups.
     */
    public void beginFetch(ConnectionContext driverSession)
    {
        baseCursor.clearRows();
        for (int i = 0; i < groups.size(); i++)
            groups.get(i).beginFetch(driverSession);
    }

    /**
     * Ends a fetch: the range set for it no longer applies.
     */
    public void endFetch(ConnectionContext driverSession)
    {
        range = null;
        for (int i = 0; i < groups.size(); i++)
            groups.get(i).endFetch(driverSession);
    }

    /**
     * @return the position of the named field in the table, or -1
     */
    protected final int indexOfField(String name)
    {
        MetaField[] fields = baseMetadata.getColumns();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i].getText().equals(name))
                return i;
        }
        return -1;
    }

    /**
     * Copies the values of the stream's current row into a row of the table: the value of
     * column i goes to the slot of its field.
     */
    protected void fillValues(Object[] items, LobStream stream) throws PhoenixException
    {
        for (int i = 0; i < columns.size(); i++)
            items[indexOfField(columns.get(i).getText())] = stream.getValue(i);
    }

    @Override
    public abstract BaseResultSet clone();
}
