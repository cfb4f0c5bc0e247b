package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollection;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollectionImpl;

/**
 * A column named in a statement, [[schema.]table.]column. collect binds it to a column in scope;
 * it then reads the value of that column in the current row of its range.
 */
public class ColumnRef extends ColumnList
{
    final String schema, table, name;

    /**
     * Unquoted names also match columns whose names differ in case only.
     */
    final boolean quoted;

    TableRange range;

    ColumnRef(String schema, String table, String name, boolean quoted)
    {
        super(COLUMN);
        this.schema = schema;
        this.table = table;
        this.name = name;
        this.quoted = quoted;
    }

    /**
     * A reference already bound to a column of a range.
     */
    ColumnRef(Argument column)
    {
        this(null, null, column.name, true);
        bindTo(column);
    }

    /**
     * A column of the same name wins over one that differs in case only.
     */
    @Override
    public ValueCollection collect(ConnectionContext context, Argument argument, int position, Argument[] argumentList,
            ValueCollection collection, boolean nested)
    {
        if (range != null)
            return collection;
        Argument found = find(argumentList, position, false);
        if (found == null && !quoted)
            found = find(argumentList, position, true);
        if (found == null && table != null && position > 0 && argumentList[0].range != null)
        {
            // [range.]relation.column: a column of a parent table through a relationship
            TableRange owner = argumentList[0].range;
            if (schema == null || owner.isNamed(schema, false) || (!quoted && owner.isNamed(schema, true)))
            {
                found = owner.findParentColumn(table, name, false);
                if (found == null && !quoted)
                    found = owner.findParentColumn(table, name, true);
            }
        }
        if (found != null)
        {
            bindTo(found);
            return collection;
        }
        if (collection == null)
            collection = new ValueCollectionImpl();
        collection.add(this);
        return collection;
    }

    private Argument find(Argument[] argumentList, int position, boolean ignoreCase)
    {
        for (int i = 0; i < position; i++)
        {
            Argument column = argumentList[i];
            if (column.matches(table, name, ignoreCase)
                    && (schema == null || (column.range != null && column.range.isInSchema(schema, ignoreCase))))
                return column;
        }
        return null;
    }

    private void bindTo(Argument column)
    {
        range = column.range;
        slot = 0;
        slotIndex = column.slotIndex;
        columnType = column.type;
    }

    @Override
    public Object evaluate(ConnectionContext context)
    {
        return range.getValue(slotIndex);
    }

    @Override
    void markColumns(TableRange target)
    {
        if (range != null && range.getOwner() == target)
            range.markUsed(slotIndex);
    }

    @Override
    public boolean isSameAs(ParseNode node)
    {
        if (!super.isSameAs(node))
            return false;
        ColumnRef other = (ColumnRef) node;
        if (range != null || other.range != null)
            return range == other.range && slotIndex == other.slotIndex;
        return name.equals(other.name) && (table == null ? other.table == null : table.equals(other.table));
    }

    @Override
    public String getName()
    {
        if (range != null)
            return range.getColumnName(slotIndex);
        return table == null ? name : (schema == null ? "" : schema + ".") + table + "." + name;
    }
}
