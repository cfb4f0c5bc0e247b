package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.util.ArrayList;

/**
 * INSERT INTO table [(columns)] VALUES (values) [, (values)...]: one INSERT batch of the rows
 * (BatchRequest operation 1), the values converted to the columns' types. Without a column list
 * the values go to the table's columns in order. UPSERT INTO table (columns) VALUES ... is the
 * same with operation 4: the service matches the rows on the first column of the list that the
 * schema map marks as an external id (BatchRequest.target; error 1338 when there is none),
 * updating a row it finds and inserting the others.
 */
class InsertStatement extends ParsedStatement
{
    final Name table;

    /**
     * The column names; null for all columns.
     */
    SqlStatement[] columns;

    final ArrayList<ValueList> rows = new ArrayList<ValueList>();

    boolean upsert;

    InsertStatement(String sql, Name table)
    {
        super(sql);
        this.table = table;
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
        TableRange range = new TableRange(metaTable, null);
        Argument[] targets = range.getArguments();
        int[] positions = new int[columns == null ? range.getColumnCount() : columns.length];
        for (int i = 0; i < positions.length; i++)
            positions[i] = columns == null ? i : findColumn(range, columns[i]);

        MetaField[] fields = new MetaField[positions.length];
        for (int i = 0; i < fields.length; i++)
            fields[i] = range.getField(positions[i]);
        MetaField[] keys = metaTable.getKeyColumns();
        ArrayList<Integer> keyIndexes = new ArrayList<Integer>();
        for (int i = 0; i < fields.length; i++)
        {
            for (MetaField key : keys)
            {
                if (key == fields[i])
                    keyIndexes.add(Integer.valueOf(i));
            }
        }
        int[] keyPositions = new int[keyIndexes.size()];
        for (int i = 0; i < keyPositions.length; i++)
            keyPositions[i] = keyIndexes.get(i).intValue();

        Argument[] none = new Argument[0];
        Object[][] values = new Object[rows.size()][];
        for (int r = 0; r < values.length; r++)
        {
            ColumnList[] items = rows.get(r).operands;
            if (items.length != positions.length)
                throw SqlErrors.createError(1332);
            values[r] = new Object[items.length];
            for (int i = 0; i < items.length; i++)
            {
                Argument target = targets[positions[i]];
                ResultTracker.track(items[i].collect(context, target, 0, none, null, false));
                items[i].prepare(context, null);
                values[r][i] = items[i].evaluateAs(context, target.type);
            }
        }
        MetaField target = null;
        for (int i = 0; upsert && target == null && i < fields.length; i++)
        {
            if (fields[i].getDefinition().isExternalId() && !keyIndexes.contains(Integer.valueOf(i)))
                target = fields[i];
        }
        if (upsert && target == null)
            throw SqlErrors.createErrorWithArg(1338, metaTable.getText());
        BatchRequest batch = new BatchRequest(upsert ? 4 : 1, metaTable, fields, values, keyPositions, null);
        batch.target = target;
        return ResultMessage.newUpdateCount(runBatch(context, batch));
    }
}
