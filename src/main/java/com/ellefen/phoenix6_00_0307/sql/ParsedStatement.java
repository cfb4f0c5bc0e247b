package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.RowError;
import com.ellefen.phoenix6_00_0307.api.metadata.DatabaseMetadata;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaCatalog;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.reference.ActiveSchema;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A statement as StatementParser read it, ready to run in a session: one subclass per kind of
 * statement. Its '?' markers are bound before it runs.
 */
abstract class ParsedStatement
{
    /**
     * The schema of the system tables (SystemTables).
     */
    static final String SYSTEM_SCHEMA = "INFORMATION_SCHEMA";

    /**
     * A table name as written: [schema.]name [alias]. Unquoted parts are upper case and also match
     * names that differ in case only.
     */
    static final class Name
    {
        final String schema, name;
        final boolean schemaQuoted, quoted;
        String alias;

        Name(String schema, boolean schemaQuoted, String name, boolean quoted)
        {
            this.schema = schema;
            this.schemaQuoted = schemaQuoted;
            this.name = name;
            this.quoted = quoted;
        }

        boolean isSystem()
        {
            return schema != null && (schemaQuoted ? schema.equals(SYSTEM_SCHEMA) : schema.equalsIgnoreCase(SYSTEM_SCHEMA));
        }

        @Override
        public String toString()
        {
            return schema == null ? name : schema + "." + name;
        }
    }

    final String sql;

    /**
     * The '?' markers, in the order of the text.
     */
    SqlValue[] parameters;

    ParsedStatement(String sql)
    {
        this.sql = sql;
    }

    /**
     * Runs the statement: ResultMessage.newUpdateCount or newRowSet.
     */
    abstract ResultMessage execute(ConnectionContext context);

    /**
     * True for a statement that changes data or the schema: refused on a read-only connection.
     */
    boolean isWrite()
    {
        return true;
    }

    /**
     * True for INSERT, UPDATE and DELETE, which an emulated transaction defers to its commit.
     */
    boolean isDeferrable()
    {
        return false;
    }

    /**
     * Binds the parameters to the '?' markers, in order.
     */
    void bind(Object[] values)
    {
        for (SqlValue parameter : parameters)
            parameter.bind(values);
    }

    /**
     * The schema unqualified table names are found in: the session's current schema, or the
     * schema map's default one.
     */
    static String defaultSchema(ConnectionContext context)
    {
        ActiveSchema current = context.session.schemaSelector.current();
        if (current != null)
            return current.getName();
        return context.getMetaDatabase().getSchema().getDefaultSchema().getText();
    }

    /**
     * The schema of the schema map with the name; null when there is none.
     */
    static MetaCatalog findSchema(ConnectionContext context, String name, boolean quoted)
    {
        DatabaseMetadata map = context.getMetaDatabase().getSchema();
        MetaCatalog schema = map.getSchemaByName(name);
        for (int i = 0; schema == null && !quoted && i < map.getSchemaCount(); i++)
        {
            if (map.getSchema(i).getText().equalsIgnoreCase(name))
                schema = map.getSchema(i);
        }
        return schema;
    }

    /**
     * The table of the schema map a name designates; error 9910 when there is none.
     */
    static MetaTable findTable(ConnectionContext context, Name name)
    {
        MetaCatalog schema = name.schema == null ? findSchema(context, defaultSchema(context), true)
                : findSchema(context, name.schema, name.schemaQuoted);
        MetaTable table = schema == null ? null : schema.getTableByName(name.name);
        if (table == null && schema != null && !name.quoted)
        {
            for (MetaTable candidate : schema.getTables())
            {
                if (candidate.getText().equalsIgnoreCase(name.name))
                {
                    table = candidate;
                    break;
                }
            }
        }
        if (table == null)
            throw ErrorFactory.fromCodeWithArgs(9910, name.toString());
        return table;
    }

    /**
     * The first table of the schema map; error 9910 when the map has none.
     */
    static MetaTable anyTable(ConnectionContext context)
    {
        DatabaseMetadata map = context.getMetaDatabase().getSchema();
        for (int i = 0; i < map.getSchemaCount(); i++)
        {
            if (map.getSchema(i).getTableCount() > 0)
                return map.getSchema(i).getTable(0);
        }
        throw ErrorFactory.fromCodeWithArgs(9910, defaultSchema(context));
    }

    /**
     * The service connection of the session: the one serving the tables of the schema map.
     */
    static AbstractStatement serviceStatement(ConnectionContext context)
    {
        return context.getStatement(anyTable(context));
    }

    /**
     * A DATA result over rows the engine holds.
     */
    static ResultMessage rowSet(String[] names, TypeInfo[] types, List<Object[]> rows)
    {
        return ResultMessage.newRowSet(names, types, new RowList(rows));
    }

    /**
     * The position of a column of the range by its name (a name token of the statement): the
     * column of that name, else for an unquoted name one that differs in case only. Error 421
     * when there is none.
     */
    static int findColumn(TableRange range, SqlStatement name)
    {
        for (int i = 0; i < range.getColumnCount(); i++)
        {
            if (range.getColumnName(i).equals(name.getText()))
                return i;
        }
        for (int i = 0; name.kind != SqlStatement.QUOTED && i < range.getColumnCount(); i++)
        {
            if (range.getColumnName(i).equalsIgnoreCase(name.getText()))
                return i;
        }
        throw SqlErrors.createErrorWithArg(421, name.getText());
    }

    /**
     * Runs a DML batch through the service connection of its table and gives the number of rows
     * it changed. When rows failed, an EngineBatchException is raised with one error per failed
     * row in row order (named by its position, error 1337, when the statement has more than one
     * row); its own message is that of the row for a one-row statement, else error 1328 with the
     * number of failed rows.
     */
    static int runBatch(ConnectionContext context, BatchRequest batch)
    {
        int count = context.getStatement(batch.table).executeBatch(batch);
        if (batch.getErrorCount() == 0)
            return count;
        ArrayList<RowError> failed = new ArrayList<RowError>();
        for (int i = 0; i < batch.getErrorCount(); i++)
            failed.add(batch.getError(i));
        Collections.sort(failed, new Comparator<RowError>()
        {
            @Override
            public int compare(RowError a, RowError b)
            {
                return Integer.compare(a.getOffset(), b.getOffset());
            }
        });
        EngineException[] errors = new EngineException[failed.size()];
        for (int i = 0; i < errors.length; i++)
        {
            RowError error = failed.get(i);
            String state = error.getSqlState() == null || error.getSqlState().length() != 5 ? "HY000" : error.getSqlState();
            String message = error.getMessage();
            if (batch.rows.length > 1)
                message = SqlErrors.createErrorWithArg(1337, (error.getOffset() + 1) + ": " + message).getMessage();
            errors[i] = new EngineException(null, state + " " + message, error.getErrorCode());
        }
        if (batch.rows.length == 1)
            throw new EngineBatchException(null, errors[0].getStateCode() + " " + errors[0].getMessage(),
                    errors[0].getVendorCode(), errors);
        SqlException summary = SqlErrors.createErrorWithArg(1328, errors.length + " of " + batch.rows.length);
        throw new EngineBatchException(null, summary.getSqlState() + " " + summary.getMessage(), summary.getErrorCode(),
                errors);
    }
}
