package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.ChildRelationship2;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.FkLink;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaParentRelationship;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.parser.OrderByClause;
import com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.ColumnGroup;
import com.ellefen.phoenix6_00_0307.api.query.CorrelatedNode;
import com.ellefen.phoenix6_00_0307.api.query.FieldNode;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.query.SubqueryNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueSet;
import com.ellefen.phoenix6_00_0307.api.query.WrapperNode;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * The table of a statement's FROM clause (or the table an INSERT, UPDATE or DELETE writes) and the
 * rows read from it, one at a time the current row expressions read their columns from.
 * <p>
 * For a table of the schema map it is the ColumnHandle of the query pushed down to the api layer:
 * it tells which fields the statement uses and what filter goes down with the query
 * (pushDown builds it from the WHERE conditions the adapter can evaluate), and fetch runs the
 * query and takes the rows. A table of INFORMATION_SCHEMA is given its rows when it is made.
 */
public class TableRange implements ColumnHandle
{
    /**
     * The table of the schema map; null for a system table.
     */
    final MetaTable table;

    final String schemaName, tableName, alias;
    final String[] names;
    final ColumnTypeImpl[] types;
    private final boolean[] nullable;
    private final boolean[] used;
    final ArrayList<Object[]> rows;

    /**
     * The filter pushed down with the query; null for none.
     */
    ColumnDescriptor filter;

    /**
     * The ORDER BY keys offered to the adapter with the query; null for none.
     */
    OrderByClause[] order;

    /**
     * The row expressions read their columns from.
     */
    Object[] current;

    /**
     * For the parent table of a relationship of the owner's table: the owner and the link from
     * the parent table to it, and the parent row of each owner row. Null for other ranges.
     */
    private TableRange owner;
    private FkLink link;
    private IdentityHashMap<Object[], Object[]> ownerRows;

    /**
     * The parent tables the statement reads through relationships of this table, read in the
     * same query as its rows.
     */
    private final ArrayList<TableRange> parents = new ArrayList<TableRange>();

    /**
     * A system table with its rows.
     */
    TableRange(String schemaName, String tableName, String alias, String[] names, ColumnTypeImpl[] types,
            ArrayList<Object[]> rows)
    {
        this.table = null;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.alias = alias;
        this.names = names;
        this.types = types;
        this.nullable = new boolean[names.length];
        Arrays.fill(nullable, true);
        this.used = new boolean[names.length];
        this.rows = rows;
    }

    /**
     * A table of the schema map, without rows until fetch.
     */
    TableRange(MetaTable table, String alias)
    {
        this.table = table;
        this.schemaName = table.getSchema().getText();
        this.tableName = table.getText();
        this.alias = alias;
        MetaField[] fields = table.getColumns();
        this.names = new String[fields.length];
        this.types = new ColumnTypeImpl[fields.length];
        this.nullable = new boolean[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            names[i] = fields[i].getText();
            types[i] = typeOf(fields[i]);
            nullable[i] = fields[i].getDefinition().isNullable();
        }
        this.used = new boolean[fields.length];
        this.rows = new ArrayList<Object[]>();
    }

    /**
     * The engine type of a field of the schema map; VARCHAR when its definition has none.
     */
    static ColumnTypeImpl typeOf(MetaField field)
    {
        Object type = field.getDefinition().getHsqlType();
        return type instanceof ColumnTypeImpl ? (ColumnTypeImpl) type : SqlValue.VARCHAR_TYPE;
    }

    /**
     * The columns of the range, as names of an expression can refer to them.
     */
    Argument[] getArguments()
    {
        Argument[] columns = new Argument[names.length];
        for (int i = 0; i < names.length; i++)
            columns[i] = new Argument(this, i, names[i], types[i], nullable[i]);
        return columns;
    }

    /**
     * Whether a qualifier names the range: its alias, or its table name when it has none.
     */
    boolean isNamed(String name, boolean ignoreCase)
    {
        String own = alias != null ? alias : tableName;
        return ignoreCase ? own.equalsIgnoreCase(name) : own.equals(name);
    }

    boolean isInSchema(String name, boolean ignoreCase)
    {
        return ignoreCase ? schemaName.equalsIgnoreCase(name) : schemaName.equals(name);
    }

    /**
     * The value of a column in the current row.
     */
    public Object getValue(int index)
    {
        if (owner != null)
        {
            Object[] row = owner.current == null ? null : ownerRows.get(owner.current);
            return row == null ? null : row[index];
        }
        return current[index];
    }

    /**
     * A column of the parent table reached through the relationship of this table's object named
     * relation (as the schema map names it, e.g. ACCOUNT for a contact's account); null when
     * there is no such relationship linked to a table of the map, or no such column.
     */
    Argument findParentColumn(String relation, String column, boolean ignoreCase)
    {
        if (table == null || owner != null)
            return null;
        TableRange parent = null;
        for (TableRange known : parents)
        {
            if (known.isNamed(relation, ignoreCase))
                parent = known;
        }
        for (int i = 0; parent == null && i < table.getKind().getParentCount(); i++)
        {
            MetaParentRelationship relationship = table.getKind().getParent(i);
            String name = relationship.getText();
            FkLink found = (ignoreCase ? name.equalsIgnoreCase(relation) : name.equals(relation))
                    ? linkOf(relationship) : null;
            if (found != null)
            {
                parent = new TableRange(found.getFromTable(), relation);
                parent.owner = this;
                parent.link = found;
                parent.ownerRows = new IdentityHashMap<Object[], Object[]>();
                parents.add(parent);
            }
        }
        if (parent == null)
            return null;
        for (Argument argument : parent.getArguments())
        {
            if (argument.matches(null, column, ignoreCase))
                return argument;
        }
        return null;
    }

    /**
     * Pushes a condition on the columns of one parent range down with that range's filter, which
     * goes with the query through the relationship; false when no parent range can take it.
     */
    boolean pushToParent(ConnectionContext context, ColumnList condition)
    {
        for (TableRange parent : parents)
        {
            ColumnDescriptor pushed = parent.pushDown(context, condition);
            if (pushed != null)
            {
                parent.filter = ColumnDescriptor.mergeSum(parent.filter, pushed);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the pushed filters off this range and its parent ranges; true when there was one.
     */
    boolean dropFilters()
    {
        boolean any = filter != null;
        filter = null;
        for (TableRange parent : parents)
        {
            any |= parent.filter != null;
            parent.filter = null;
        }
        return any;
    }

    /**
     * The link of the map from the parent table of the relationship to this table.
     */
    private FkLink linkOf(MetaParentRelationship relationship)
    {
        DatabaseMetadata map = table.getSchema().getCatalog();
        for (int r = 0; r < map.getRelationshipCount(); r++)
        {
            FkLink found = map.getRelationship(r);
            ChildRelationship2 constraint = found.getConstraint();
            if (found.getToTable() == table && constraint != null
                    && constraint.getOwnerObject().findParentForChild(constraint) == relationship)
                return found;
        }
        return null;
    }

    String getColumnName(int index)
    {
        return names[index];
    }

    int getColumnCount()
    {
        return names.length;
    }

    MetaField getField(int index)
    {
        return table.getColumn(index);
    }

    /**
     * The position of a field of the table; -1 when it is not one.
     */
    int indexOf(MetaField field)
    {
        MetaField[] fields = table.getColumns();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == field)
                return i;
        }
        return -1;
    }

    void markUsed(int index)
    {
        used[index] = true;
    }

    /**
     * The range whose row a parent range's row belongs to; the range itself for others.
     */
    TableRange getOwner()
    {
        return owner != null ? owner : this;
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
        return filter;
    }

    /**
     * Keeps the row, its values brought into the value classes of the columns' types.
     */
    @Override
    public void addRow(ConnectionContext context, Object[] row, boolean repeated)
    {
        for (int i = 0; i < row.length && i < types.length; i++)
        {
            if (row[i] != null)
                row[i] = types[i].convertFrom(context, row[i], null);
        }
        if (owner != null)
            ownerRows.put(owner.rows.get(owner.rows.size() - 1), row);
        rows.add(row);
    }

    /**
     * No child tables are joined, so no row is ever made up for one.
     */
    @Override
    public boolean getFetchFlag()
    {
        return false;
    }

    @Override
    public void clearRows()
    {
        rows.clear();
        if (owner != null)
            ownerRows.clear();
    }

    @Override
    public ColumnSlot getColumnSlot(int field)
    {
        return new ColumnSlot(this, field);
    }

    /**
     * Reads the rows of the table through the table's service connection: the used fields (the
     * key fields too when none is used) and those of the parent ranges, filtered by the pushed
     * filters, sorted by the ORDER BY keys when the adapter takes them, at most limit rows (all
     * for a negative limit, and when the adapter does not sort by the keys). False, with no rows
     * read, when the adapter cannot run the query with the filters.
     */
    boolean fetch(ConnectionContext context, int limit)
    {
        boolean any = false;
        for (boolean flag : used)
            any |= flag;
        if (!any && used.length > 0)
        {
            MetaField[] keys = table.getKeyColumns();
            markUsed(keys.length > 0 ? Math.max(0, indexOf(keys[0])) : 0);
        }
        AbstractStatement statement = context.getStatement(table);
        NestedResultSet query = new NestedResultSet(this);
        for (TableRange parent : parents)
        {
            // the owner's reference fields, in the order of the parent's key columns, give the
            // parent its key
            int[] keys = new int[parent.link.getFromColumnCount()];
            for (int k = 0; k < keys.length; k++)
            {
                keys[k] = indexOf(parent.link.getToColumn(k));
                markUsed(keys[k]);
            }
            parent.clearRows();
            query.addGroup(new ColumnGroup(parent, parent.link, keys));
        }
        // a limit with ORDER BY goes down only when the adapter sorts the rows by the keys
        if (order != null && !statement.applyOrderBy(query, order))
            limit = -1;
        statement.setOffsetAndLimit(query, limit < 0 ? -1 : 0, limit);
        query.resolveColumns();
        if (!statement.supportsQuery(query))
        {
            if (dropFilters())
                return false;
            throw SqlErrors.createErrorWithArg(1329, tableName);
        }
        rows.clear();
        query.beginFetch(context);
        try
        {
            query.fetchRows(context, null, null);
        }
        finally
        {
            query.endFetch(context);
        }
        return true;
    }

    /**
     * The filter node for a WHERE condition, or null when the adapter cannot evaluate it: a
     * comparison of a column of this table with a value, LIKE with no ESCAPE or ESCAPE '\', IN
     * with a list of values, IS [NOT] NULL, and NOT, AND and OR of such conditions. The values
     * are those of the literals and bound parameters, in the column's type.
     */
    ColumnDescriptor pushDown(ConnectionContext context, ColumnList condition)
    {
        ColumnList[] operands = condition.operands;
        switch (condition.kind)
        {
        case ColumnList.AND:
        case ColumnList.OR:
        {
            ColumnDescriptor result = null;
            for (ColumnList operand : operands)
            {
                ColumnDescriptor pushed = pushDown(context, operand);
                if (pushed == null)
                    return null;
                result = (condition.kind == ColumnList.AND) ? ColumnDescriptor.mergeSum(result, pushed)
                        : ColumnDescriptor.mergeMin(result, pushed);
            }
            return result;
        }
        case ColumnList.NOT:
        {
            ColumnDescriptor pushed = pushDown(context, operands[0]);
            return pushed == null ? null : new WrapperNode(pushed);
        }
        case ColumnList.IS_NULL:
        case ColumnList.IS_NOT_NULL:
        {
            int field = ownField(operands[0], condition.kind == ColumnList.IS_NULL ? 31 : 32);
            if (field < 0)
                return null;
            FieldNode node = new FieldNode(getField(field));
            return condition.kind == ColumnList.IS_NULL ? new CorrelatedNode(node) : new SubqueryNode(node);
        }
        case ColumnList.IN:
        {
            int field = ownField(operands[0], 30);
            if (field < 0)
                return null;
            ColumnList[] items = operands[1].operands;
            ValueSet values = new ValueSet(items.length, types[field]);
            for (ColumnList item : items)
            {
                Object value = constant(context, item, field);
                if (value == null)
                    return null;
                values.add(value);
            }
            return new ArrayValueNode(new FieldNode(getField(field)), values);
        }
        case ColumnList.LIKE:
        {
            int field = ownField(operands[0], 27);
            if (field < 0 || !isConstant(operands[1])
                    || (operands.length > 2 && (!isConstant(operands[2]) || !"\\".equals(operands[2].evaluate(context)))))
                return null;
            Object pattern = operands[1].evaluate(context);
            if (!(pattern instanceof String))
                return null;
            return new ValueNode(27, new FieldNode(getField(field)), new SqlValueSource(pattern, SqlValue.VARCHAR_TYPE));
        }
        case ColumnList.EQUAL:
        case ColumnList.GREATER_EQUAL:
        case ColumnList.GREATER:
        case ColumnList.SMALLER:
        case ColumnList.SMALLER_EQUAL:
        case ColumnList.NOT_EQUAL:
        {
            int kind = condition.kind;
            ColumnList column = operands[0], value = operands[1];
            if (!(column instanceof ColumnRef))
            {
                column = operands[1];
                value = operands[0];
                kind = Condition.mirror(kind);
            }
            int type = filterType(kind);
            int field = ownField(column, type);
            if (field < 0)
                return null;
            Object converted = constant(context, value, field);
            if (converted == null)
                return null;
            return new ValueNode(type, new FieldNode(getField(field)), new SqlValueSource(converted, types[field]));
        }
        default:
            return null;
        }
    }

    /**
     * The filter node type of a comparison kind.
     */
    private static int filterType(int kind)
    {
        switch (kind)
        {
        case ColumnList.EQUAL:
            return 21;
        case ColumnList.GREATER_EQUAL:
            return 22;
        case ColumnList.GREATER:
            return 23;
        case ColumnList.SMALLER:
            return 24;
        case ColumnList.SMALLER_EQUAL:
            return 25;
        default:
            return 26;
        }
    }

    /**
     * The field a column reference of this table reads when its type is searchable and the
     * adapter filters the field with the operation; -1 otherwise.
     */
    private int ownField(ColumnList node, int operation)
    {
        if (table == null || !(node instanceof ColumnRef) || ((ColumnRef) node).range != this)
            return -1;
        int field = node.slotIndex;
        if (!types[field].isSearchable() || !getField(field).isOptionSet(operation))
            return -1;
        return field;
    }

    private static boolean isConstant(ColumnList node)
    {
        return node.kind == ColumnList.VALUE || node.kind == ColumnList.PARAMETER || node.kind == ColumnList.SQL_FUNCTION;
    }

    /**
     * The value of a literal, parameter or function in the field's type; null when it is none of
     * these, is null, does not convert or is a number the type does not hold exactly (2.5 for an
     * integer field).
     */
    private Object constant(ConnectionContext context, ColumnList node, int field)
    {
        if (!isConstant(node))
            return null;
        Object value = node.evaluate(context);
        if (value == null)
            return null;
        try
        {
            Object converted = types[field].convertFrom(context, value, (DataType) node.columnType);
            if (value instanceof Number && converted instanceof Number && Condition.compareValues(value, converted, false) != 0)
                return null;
            return converted;
        }
        catch (SqlException e)
        {
            return null;
        }
    }
}
