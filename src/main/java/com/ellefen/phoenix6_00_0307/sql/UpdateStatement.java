package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * UPDATE table [alias] SET column = value, ... [WHERE condition] and DELETE FROM table [alias]
 * [WHERE condition]. Both first select the key columns (and what the new values read) of the
 * rows that meet the condition, as SELECT does, then send one batch: UPDATE (operation 3) with
 * the key and the new values of each row, DELETE (operation 2) with the keys.
 */
class UpdateStatement extends ParsedStatement
{
    final Name table;
    ColumnList where;
    private final ArrayList<SqlStatement> targets = new ArrayList<SqlStatement>();
    private final ArrayList<ColumnList> values = new ArrayList<ColumnList>();

    /**
     * Without assignments the statement is a DELETE.
     */
    UpdateStatement(String sql, Name table)
    {
        super(sql);
        this.table = table;
    }

    void addAssignment(SqlStatement column, ColumnList value)
    {
        targets.add(column);
        values.add(value);
    }

    @Override
    boolean isDeferrable()
    {
        return true;
    }

    @Override
    ResultMessage execute(ConnectionContext context)
    {
        MetaTable metaTable = findTable(context, table);
        TableRange range = new TableRange(metaTable, table.alias);
        Argument[] scope = range.getArguments();
        MetaField[] keys = metaTable.getKeyColumns();
        if (keys.length == 0)
            throw SqlErrors.createErrorWithArg(1333, metaTable.getText());
        int[] keyPositions = new int[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
            keyPositions[i] = range.indexOf(keys[i]);
            range.markUsed(keyPositions[i]);
        }

        int[] columns = new int[targets.size()];
        for (int i = 0; i < columns.length; i++)
        {
            columns[i] = findColumn(range, targets.get(i));
            for (int key : keyPositions)
            {
                if (key == columns[i])
                    throw SqlErrors.createErrorWithArg(1336, range.getColumnName(key));
            }
            ColumnList value = values.get(i);
            ResultTracker.track(value.collect(context, scope[columns[i]], scope.length, scope, null, false));
            value.prepare(context, null);
        }
        if (where != null)
        {
            ResultTracker.track(where.collect(context, null, scope.length, scope, null, false));
            where.prepare(context, null);
        }

        List<Object[]> rows = SelectStatement.readRows(context, range, where, values, -1);
        if (rows.isEmpty())
            return ResultMessage.newUpdateCount(0);

        MetaField[] fields = new MetaField[keys.length + columns.length];
        System.arraycopy(keys, 0, fields, 0, keys.length);
        for (int i = 0; i < columns.length; i++)
            fields[keys.length + i] = range.getField(columns[i]);
        Object[][] batchRows = new Object[rows.size()][];
        for (int r = 0; r < batchRows.length; r++)
        {
            Object[] source = rows.get(r);
            range.current = source;
            Object[] row = new Object[fields.length];
            for (int i = 0; i < keys.length; i++)
                row[i] = source[keyPositions[i]];
            for (int i = 0; i < columns.length; i++)
                row[keys.length + i] = values.get(i).evaluateAs(context, scope[columns[i]].type);
            batchRows[r] = row;
        }
        range.current = null;
        int[] keyIndexes = new int[keys.length];
        for (int i = 0; i < keyIndexes.length; i++)
            keyIndexes[i] = i;
        BatchRequest batch = targets.isEmpty() ? new BatchRequest(2, metaTable, keys, batchRows, keyIndexes, null)
                : new BatchRequest(3, metaTable, fields, batchRows, keyIndexes, null);
        return ResultMessage.newUpdateCount(runBatch(context, batch));
    }
}
