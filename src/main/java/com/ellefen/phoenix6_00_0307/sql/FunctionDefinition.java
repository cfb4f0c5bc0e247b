package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;

/**
 * A routine name as a statement calls it, with the routines of that name: bind picks the one a
 * call's arguments fit.
 */
public class FunctionDefinition
{
    private final NameRegistry.Info name;
    private final Routine[] routines;
    private final boolean tableValued;

    /**
     * tableValued: the calls keep a state across the rows they are evaluated for (FunctionCall
     * kind 98) instead of being evaluated once per row.
     */
    FunctionDefinition(NameRegistry.Info name, Routine[] routines, boolean tableValued)
    {
        this.name = name;
        this.routines = routines;
        this.tableValued = tableValued;
    }

    public boolean isTableValued()
    {
        return tableValued;
    }

    /**
     * The routine that takes as many arguments as argTypes holds; the arguments are converted to
     * its parameter types when it is called. Error 1335 when there is none.
     */
    public Routine bind(ColumnType[] argTypes)
    {
        for (Routine routine : routines)
        {
            if (routine.getArgTypes().length == argTypes.length)
                return routine;
        }
        throw SqlErrors.createErrorWithArg(1335, name.getName());
    }

    public NameRegistry.Info getSignature()
    {
        return name;
    }
}
