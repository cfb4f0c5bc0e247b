package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.CallResult;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.util.ArrayList;

/**
 * CALL routine(arguments), also as {call routine(arguments)}: a routine of the session's service
 * connection (a report or procedure, AbstractStatement.getColumns) is called through a
 * FunctionCall with the arguments converted to its parameter types. A routine that returns a
 * cursor gives its rows; one that returns none gives an update count of 0.
 */
class CallStatement extends ParsedStatement
{
    final Name name;
    ColumnList[] arguments = ColumnList.NO_OPERANDS;

    CallStatement(String sql, Name name)
    {
        super(sql);
        this.name = name;
    }

    /**
     * Routines are run as reads; the service refuses what the user may not do.
     */
    @Override
    boolean isWrite()
    {
        return false;
    }

    @Override
    ResultMessage execute(ConnectionContext context)
    {
        AbstractStatement statement = serviceStatement(context);
        MetaRoutine[] all = statement.getColumns();
        ArrayList<Routine> routines = new ArrayList<Routine>();
        for (int pass = 0; pass < 2 && routines.isEmpty(); pass++)
        {
            for (MetaRoutine routine : all)
            {
                String text = routine.getText();
                if (pass == 0 ? text.equals(name.name) : (!name.quoted && text.equalsIgnoreCase(name.name)))
                {
                    NameRegistry.Info info = new NameRegistry.Info(name.schema, text);
                    routines.add(new Routine(info, routine, parametersOf(statement, routine), statement));
                }
            }
        }
        if (routines.isEmpty())
            throw SqlErrors.createErrorWithArg(1327, name.toString());
        FunctionDefinition definition = new FunctionDefinition(new NameRegistry.Info(name.schema, name.name),
                routines.toArray(new Routine[routines.size()]), false);
        FunctionCall call = new FunctionCall(definition);
        call.setArguments(arguments);
        ResultTracker.track(call.collect(context, null, 0, new Argument[0], null, false));
        call.prepare(context, null);
        Object result = call.evaluate(context);
        if (result instanceof CallResult && ((CallResult) result).isRowSet())
            return (ResultMessage) ((CallResult) result).getValue();
        return ResultMessage.newUpdateCount(0);
    }

    /**
     * The parameters of a routine, in order; the service connection loads them first when the
     * routine's metadata is not loaded yet.
     */
    static MetaColumn[] parametersOf(AbstractStatement statement, MetaRoutine routine)
    {
        if (!routine.isMetadataLoaded())
            statement.addColumn(routine);
        MetaColumn[] parameters = routine.getColumns();
        return parameters == null ? new MetaColumn[0] : parameters;
    }
}
