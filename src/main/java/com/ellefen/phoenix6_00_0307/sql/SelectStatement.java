package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.parser.OrderByClause;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * SELECT [DISTINCT] items FROM table [alias] [WHERE condition] [ORDER BY keys] [LIMIT n [OFFSET m]
 * | OFFSET m ROWS FETCH FIRST n ROWS ONLY].
 * <p>
 * For a table of the schema map the query goes to the api layer: the table's fields the statement
 * uses, the WHERE conditions the adapter can evaluate as the pushed filter, and LIMIT (plus
 * OFFSET) when nothing is left for the engine to do before it. The engine evaluates the rest on
 * the rows that come back: the other conditions, COUNT(*), DISTINCT, ORDER BY, OFFSET and LIMIT,
 * and the select list. A system table of INFORMATION_SCHEMA is evaluated wholly by the engine.
 */
class SelectStatement extends ParsedStatement
{
    /**
     * A select item: a value with an optional label, or all columns of the table (star).
     */
    private static final class Item
    {
        final ColumnList value;
        final String label;
        final boolean star;
        final String qualifier;
        final boolean quoted;

        Item(ColumnList value, String label, boolean star, String qualifier, boolean quoted)
        {
            this.value = value;
            this.label = label;
            this.star = star;
            this.qualifier = qualifier;
            this.quoted = quoted;
        }
    }

    boolean distinct;
    Name table;
    ColumnList where;
    ColumnList limit, offset;
    private final ArrayList<Item> items = new ArrayList<Item>();
    private final ArrayList<ColumnList> orderKeys = new ArrayList<ColumnList>();
    private final ArrayList<Boolean> descending = new ArrayList<Boolean>();

    SelectStatement(String sql)
    {
        super(sql);
    }

    void addItem(ColumnList value, String label)
    {
        items.add(new Item(value, label, false, null, false));
    }

    /**
     * * or qualifier.*: every column of the table.
     */
    void addAll(String qualifier, boolean quoted)
    {
        items.add(new Item(null, null, true, qualifier, quoted));
    }

    void addOrder(ColumnList key, boolean desc)
    {
        orderKeys.add(key);
        descending.add(Boolean.valueOf(desc));
    }

    @Override
    boolean isWrite()
    {
        return false;
    }

    @Override
    ResultMessage execute(ConnectionContext context)
    {
        TableRange range = table.isSystem() ? SystemTables.open(context, table)
                : new TableRange(findTable(context, table), table.alias);
        context.runtime.slots = new TableRange[] { range };
        Argument[] scope = range.getArguments();

        ArrayList<ColumnList> values = new ArrayList<ColumnList>();
        ArrayList<String> labels = new ArrayList<String>();
        for (Item item : items)
        {
            if (item.star)
            {
                if (item.qualifier != null && !range.isNamed(item.qualifier, !item.quoted))
                    throw SqlErrors.createErrorWithArg(421, item.qualifier + ".*");
                for (Argument column : scope)
                {
                    values.add(new ColumnRef(column));
                    labels.add(column.name);
                }
                continue;
            }
            ResultTracker.track(item.value.collect(context, null, scope.length, scope, null, true));
            values.add(item.value);
            labels.add(item.label != null ? item.label : item.value.getName());
        }
        if (where != null)
            ResultTracker.track(where.collect(context, null, scope.length, scope, null, false));

        // ORDER BY keys: a select item by position or label, or any value of the table
        int[] keyColumns = new int[orderKeys.size()];
        ArrayList<ColumnList> extraKeys = new ArrayList<ColumnList>();
        for (int i = 0; i < orderKeys.size(); i++)
        {
            ColumnList key = orderKeys.get(i);
            int column = -1;
            if (key.kind == ColumnList.VALUE && ((SqlValue) key).value instanceof Integer)
            {
                column = ((Integer) ((SqlValue) key).value).intValue() - 1;
                if (column < 0 || column >= values.size())
                    throw SqlErrors.createErrorWithArg(421, key.getName());
            }
            else if (key instanceof ColumnRef && ((ColumnRef) key).table == null)
            {
                ColumnRef ref = (ColumnRef) key;
                for (int j = 0; j < items.size() && column < 0; j++)
                {
                    String label = items.get(j).label;
                    if (label != null && (ref.quoted ? label.equals(ref.name) : label.equalsIgnoreCase(ref.name)))
                        column = values.indexOf(items.get(j).value);
                }
            }
            if (column < 0)
            {
                ResultTracker.track(key.collect(context, null, scope.length, scope, null, false));
                column = values.size() + extraKeys.size();
                extraKeys.add(key);
            }
            keyColumns[i] = column;
        }

        boolean aggregate = false;
        for (ColumnList value : values)
        {
            value.prepare(context, null);
            aggregate |= value.hasAggregate();
        }
        if (aggregate)
        {
            for (ColumnList value : values)
            {
                if (value.hasColumn())
                    throw SqlErrors.createErrorWithArg(1330, value.getName());
            }
        }
        for (ColumnList key : extraKeys)
            key.prepare(context, null);
        if (where != null)
            where.prepare(context, null);
        int skip = count(context, offset, 0);
        int take = count(context, limit, -1);

        // the limit goes down with the query only when no row is dropped or reordered before it:
        // with ORDER BY only when the adapter sorts by the keys (see TableRange.fetch)
        int pushLimit = (take >= 0 && !aggregate && !distinct) ? skip + take : -1;
        if (range.table != null && !orderKeys.isEmpty())
        {
            OrderByClause[] order = new OrderByClause[keyColumns.length];
            for (int i = 0; i < order.length; i++)
            {
                ColumnList key = keyColumns[i] < values.size() ? values.get(keyColumns[i])
                        : extraKeys.get(keyColumns[i] - values.size());
                int column = (key instanceof ColumnRef && ((ColumnRef) key).range == range) ? key.slotIndex : -1;
                order[i] = new OrderByClause(new OrderByClause.Term[] { new OrderByClause.Term(column) },
                        descending.get(i).booleanValue());
            }
            range.order = order;
        }
        ArrayList<ColumnList> used = new ArrayList<ColumnList>(values);
        used.addAll(extraKeys);
        List<Object[]> rows = readRows(context, range, where, used, pushLimit);

        ArrayList<Object[]> result = new ArrayList<Object[]>();
        if (aggregate)
        {
            for (ColumnList value : values)
                setCount(value, rows.size());
            range.current = null;
            Object[] row = new Object[values.size()];
            for (int i = 0; i < row.length; i++)
                row[i] = values.get(i).evaluate(context);
            result.add(row);
        }
        else
        {
            int width = values.size() + extraKeys.size();
            for (Object[] source : rows)
            {
                range.current = source;
                Object[] row = new Object[width];
                for (int i = 0; i < values.size(); i++)
                    row[i] = values.get(i).evaluate(context);
                for (int i = 0; i < extraKeys.size(); i++)
                    row[values.size() + i] = extraKeys.get(i).evaluate(context);
                result.add(row);
            }
            range.current = null;
        }

        if (distinct)
        {
            LinkedHashMap<List<Object>, Object[]> unique = new LinkedHashMap<List<Object>, Object[]>();
            for (Object[] row : result)
            {
                List<Object> key = Arrays.asList(Arrays.copyOf(row, values.size()));
                if (!unique.containsKey(key))
                    unique.put(key, row);
            }
            result = new ArrayList<Object[]>(unique.values());
        }
        if (!orderKeys.isEmpty())
        {
            boolean[] desc = new boolean[keyColumns.length];
            for (int i = 0; i < desc.length; i++)
                desc[i] = descending.get(i).booleanValue();
            sort(result, keyColumns, desc, values, extraKeys);
        }

        int from = Math.min(skip, result.size());
        int to = take < 0 ? result.size() : (int) Math.min((long) from + take, result.size());
        List<Object[]> page = result.subList(from, to);
        if (!extraKeys.isEmpty())
        {
            ArrayList<Object[]> trimmed = new ArrayList<Object[]>(page.size());
            for (Object[] row : page)
                trimmed.add(Arrays.copyOf(row, values.size()));
            page = trimmed;
        }

        TypeInfo[] types = new TypeInfo[values.size()];
        for (int i = 0; i < types.length; i++)
        {
            Object type = values.get(i).columnType;
            types[i] = type instanceof TypeInfo ? (TypeInfo) type : SqlValue.VARCHAR_TYPE;
        }
        return rowSet(labels.toArray(new String[labels.size()]), types, page);
    }

    /**
     * Sorts the rows by the key columns, each ascending or descending (desc), NULL before any
     * value in ascending order.
     */
    private static void sort(ArrayList<Object[]> rows, final int[] keyColumns, final boolean[] desc,
            ArrayList<ColumnList> values, ArrayList<ColumnList> extraKeys)
    {
        final boolean[] ignoreCase = new boolean[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++)
        {
            ColumnList key = keyColumns[i] < values.size() ? values.get(keyColumns[i])
                    : extraKeys.get(keyColumns[i] - values.size());
            if (key.columnType instanceof ColumnTypeImpl)
            {
                Collation collation = ((ColumnTypeImpl) key.columnType).getCollation();
                ignoreCase[i] = collation != null && !collation.isCaseSensitive();
            }
        }
        Collections.sort(rows, new Comparator<Object[]>()
        {
            @Override
            public int compare(Object[] a, Object[] b)
            {
                for (int i = 0; i < keyColumns.length; i++)
                {
                    Object x = a[keyColumns[i]], y = b[keyColumns[i]];
                    int result;
                    if (x == null || y == null)
                        result = (x == null ? 0 : 1) - (y == null ? 0 : 1);
                    else
                        result = Condition.compareValues(x, y, ignoreCase[i]);
                    if (result != 0)
                        return desc[i] ? -result : result;
                }
                return 0;
            }
        });
    }

    /**
     * Reads the rows of the range that meet the condition. For a table of the schema map the
     * conditions the adapter can evaluate go down with the query (those on the columns of a parent
     * table through its relationship) and the rest is evaluated here;
     * the limit goes down with it when every condition does (a negative limit: none). used holds
     * the values that read the table's fields besides the condition.
     */
    static List<Object[]> readRows(ConnectionContext context, TableRange range, ColumnList where,
            List<ColumnList> used, int limit)
    {
        ArrayList<ColumnList> residual = new ArrayList<ColumnList>();
        if (where != null)
        {
            if (where.kind == ColumnList.AND)
                residual.addAll(Arrays.asList(where.operands));
            else
                residual.add(where);
        }
        if (range.table != null)
        {
            for (ColumnList value : used)
                value.markColumns(range);
            ArrayList<ColumnList> conditions = new ArrayList<ColumnList>(residual);
            ColumnDescriptor filter = null;
            residual.clear();
            for (ColumnList condition : conditions)
            {
                ColumnDescriptor pushed = range.pushDown(context, condition);
                if (pushed == null && range.pushToParent(context, condition))
                    continue;
                if (pushed == null)
                {
                    residual.add(condition);
                    condition.markColumns(range);
                }
                else
                {
                    filter = ColumnDescriptor.mergeSum(filter, pushed);
                }
            }
            range.filter = filter;
            if (!range.fetch(context, residual.isEmpty() ? limit : -1))
            {
                // the adapter cannot run the filter: every condition is evaluated here
                range.dropFilters();
                residual = conditions;
                for (ColumnList condition : conditions)
                    condition.markColumns(range);
                range.fetch(context, -1);
            }
        }
        if (residual.isEmpty())
            return range.rows;
        ArrayList<Object[]> rows = new ArrayList<Object[]>();
        for (Object[] row : range.rows)
        {
            range.current = row;
            boolean meets = true;
            for (int i = 0; i < residual.size() && meets; i++)
                meets = residual.get(i).isTrue(context);
            if (meets)
                rows.add(row);
        }
        range.current = null;
        return rows;
    }

    /**
     * The row count of LIMIT or OFFSET; the default when there is none. Error 1334 for a value
     * that is not a whole number of zero or more.
     */
    private static int count(ConnectionContext context, ColumnList node, int none)
    {
        if (node == null)
            return none;
        node.prepare(context, null);
        Object value = node.evaluate(context);
        if (!(value instanceof Integer || value instanceof Long) || ((Number) value).longValue() < 0
                || ((Number) value).longValue() > Integer.MAX_VALUE)
            throw SqlErrors.createErrorWithArg(1334, String.valueOf(value));
        return ((Number) value).intValue();
    }

    /**
     * Gives the COUNT(*) nodes of the tree the row count.
     */
    private static void setCount(ColumnList node, long rows)
    {
        if (node.kind == ColumnList.COUNT)
            ((SqlValue) node).value = Long.valueOf(rows);
        for (ColumnList operand : node.operands)
            setCount(operand, rows);
    }
}
