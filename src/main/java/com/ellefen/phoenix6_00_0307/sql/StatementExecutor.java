package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

/**
 * Runs SQL statements for the engine; ConnectionContext.executeStatement is its only caller.
 * The implementation is found with java.util.ServiceLoader: it is listed in
 * META-INF/services/com.ellefen.phoenix6_00_0307.sql.StatementExecutor and needs a public
 * constructor without arguments. One instance serves every session, so it keeps no session
 * state of its own.
 */
public interface StatementExecutor
{
    /**
     * Runs one statement in the session and returns ResultMessage.newUpdateCount(count) for a
     * statement without rows (DML, DDL, CALL without result) or ResultMessage.newRowSet(names,
     * types, rows) for one with rows; see ConnectionContext for how a row set is built and paged.
     * parameters holds one engine value per '?' marker, in order (see ResultMessage). Errors are
     * thrown (SqlException, PhoenixException); the session turns them into ERROR responses.
     */
    ResultMessage execute(ConnectionContext context, String sql, Object[] parameters);
}
