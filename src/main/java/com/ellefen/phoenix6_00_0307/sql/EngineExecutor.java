package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

/**
 * The engine's StatementExecutor (listed in META-INF/services): parses the statement, binds its
 * parameters and runs it in the session. A statement that writes is refused on a read-only
 * connection; INSERT, UPDATE and DELETE are handed to the session to defer while it emulates a
 * transaction (ConnectionContext.isDeferring), with an update count of 0 until the commit runs
 * them.
 */
public class EngineExecutor implements StatementExecutor
{
    public EngineExecutor()
    {
    }

    @Override
    public ResultMessage execute(ConnectionContext context, String sql, Object[] parameters)
    {
        ParsedStatement statement = new StatementParser(sql).parseStatement();
        if (statement.isWrite() && context.isReadOnlyConnection())
            throw SqlErrors.createErrorWithArg(1325, sql.trim().split("\\s+", 2)[0].toUpperCase());
        statement.bind(parameters);
        if (statement.isDeferrable() && context.isDeferring())
        {
            context.defer(sql, parameters);
            return ResultMessage.newUpdateCount(0);
        }
        return statement.execute(context);
    }
}
