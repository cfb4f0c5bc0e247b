package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.OperationInfo;

/**
 * The statement call limit of a session: how many calls to the service one operation (a
 * statement, a cache refresh) may make. acquire starts an operation with its own limit and a
 * count of 0 and returns a permit that release takes to restore the operation around it. The
 * values live in the OperationInfo of the session's ExecutionContext, where the service
 * connections count their calls and check them (AbstractStatement.checkRowLimit).
 */
public class CallLimiter
{
    /**
     * What exceeding the limit does, as the JDBC side's StmtCallLimitBehavior gives it: raise
     * error 9088, or stop reading and return the rows read so far with 9088 as a warning. Mode
     * ERROR_ALWAYS leaves the row check of the connections off.
     */
    public static final int ERROR_ALWAYS = 1,
                            RETURN_RESULTS = 2;

    private OperationInfo state = new OperationInfo();

    /**
     * Moves the running values into the state the session's connections read.
     */
    void bind(OperationInfo target)
    {
        target.mode = state.mode;
        target.count = state.count;
        target.limit = state.limit;
        state = target;
    }

    /**
     * Starts an operation that may make limit calls (0 or less: no limit, which turns the check
     * off) with the given behavior.
     */
    public Object acquire(int limit, int mode)
    {
        Object permit = save();
        state.mode = (limit > 0) ? mode : ERROR_ALWAYS;
        state.count = 0;
        state.limit = limit;
        return permit;
    }

    /**
     * Ends the operation acquire started and goes back to the one before it.
     */
    public void release(Object permit)
    {
        int[] values = (int[]) permit;
        state.mode = values[0];
        state.count = values[1];
        state.limit = values[2];
    }

    /**
     * The running operation's values, for resume.
     */
    public Object save()
    {
        return new int[] { state.mode, state.count, state.limit };
    }

    /**
     * Continues an operation whose values save returned; returns the permit to release.
     */
    public Object resume(Object values)
    {
        Object permit = save();
        release(values);
        return permit;
    }
}
