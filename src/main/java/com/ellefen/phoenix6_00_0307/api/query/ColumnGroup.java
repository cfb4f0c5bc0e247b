package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.io.ColumnReference;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.sql.ColumnHandle;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;

/**
 * The columns a query reads from a parent table reached through a reference of its table, read
 * in the same request as the rows that reference it.
 * <p>
 * The engine builds a group with the handle of the parent table, the relation that leads to it
 * and the field positions, in the owner, of the fields holding the parent's key, and adds it to
 * the owner with addGroup. The owner then either merges the group's filter into its own
 * (resolveDescriptor) or lets the group keep it (attach). For each row the owner reads, the
 * group takes the parent row from the stream's column reader (populate) and hands it to its
 * handle with the flag of addRow set, since many rows may reference one parent.
 */
public class ColumnGroup extends BaseResultSet
{
    static String REVISION = "$Revision: #1 $";

    private final FkLink relation;
    private final int[] keyIndexes;

    /**
     * @param plan the engine's handle for the parent table
     * @param relation the relation from the owner's table to the parent table
     * @param keyIndexes the field positions, in the owner, of the reference fields, in the order
     *        of the parent's key columns
     */
    public ColumnGroup(ColumnHandle plan, FkLink relation, int[] keyIndexes)
    {
        super(plan);
        this.relation = relation;
        this.keyIndexes = keyIndexes;
    }

    private ColumnGroup(ColumnGroup master)
    {
        super(master);
        this.relation = master.relation;
        this.keyIndexes = master.keyIndexes;
    }

    @Override
    public ColumnGroup clone()
    {
        return new ColumnGroup(this);
    }

    /**
     * @return the relation from the owner's table to the parent table
     */
    public FkLink getRelation()
    {
        return relation;
    }

    public int[] getKeyIndexes()
    {
        return keyIndexes;
    }

    /**
     * Takes the fields the query uses and keeps the group's filter with the group.
     */
    public void attach(NestedResultSet owner)
    {
        addUsedColumns();
        setRootDescriptor(baseCursor.getBaseDescriptor());
    }

    /**
     * Takes the fields the query uses and returns the group's filter rewritten to reach the
     * parent's fields through the relation, for the owner to merge into its own. Null when the
     * group has no filter.
     */
    public ColumnDescriptor resolveDescriptor(NestedResultSet owner)
    {
        addUsedColumns();
        return new RelationApplier(relation).apply(baseCursor.getBaseDescriptor());
    }

    private final void addUsedColumns()
    {
        boolean[] used = baseCursor.getNullFlags();
        int fieldCount = baseMetadata.getColumnCount();
        for (int i = 0; i < fieldCount; i++)
        {
            if (used[i])
                addColumn(baseMetadata.getColumn(i));
        }
    }

    /**
     * @return the value of the group column at the position
     */
    public ValueRef getValueAt(ValueLocator location, int position)
    {
        return new ValueRef(new MetaFieldRef(getColumn(position)), location);
    }

    /**
     * Hands the parent row of the owner's current row to the handle: the reader's column i
     * holds group column i, and the keys, the owner's reference values, fill the parent's key
     * fields.
     */
    public void populate(ConnectionContext driverSession, ColumnReference reader, Object[] keys)
    {
        Object[] items = new Object[baseMetadata.getColumnCount()];
        for (int i = 0; i < getColumnCount(); i++)
            items[indexOfField(getColumn(i).getText())] = reader.getValue(i);

        MetaField[] keyColumns = baseMetadata.getKeyColumns();
        for (int i = 0; i < keys.length; i++)
            items[indexOfField(keyColumns[i].getText())] = keys[i];

        baseCursor.addRow(driverSession, items, true);
    }

    /**
     * Starts a new block of the owner's rows, read through the given reader: the parent rows
     * of the previous block are dropped.
     */
    public void applyReference(ColumnReference reader)
    {
        baseCursor.clearRows();
    }
}
