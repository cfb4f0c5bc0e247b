package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollection;

import java.util.Collection;

/**
 * Checks what ColumnList.collect left unbound.
 */
public final class ResultTracker
{
    private ResultTracker()
    {
    }

    /**
     * Raises error 421 (column not found) naming the first reference the collection holds; does
     * nothing for an empty collection.
     */
    public static void track(ValueCollection unresolved)
    {
        if (unresolved instanceof Collection && !((Collection<?>) unresolved).isEmpty())
        {
            Object first = ((Collection<?>) unresolved).iterator().next();
            throw SqlErrors.createErrorWithArg(421, first instanceof ColumnList ? ((ColumnList) first).getName() : first);
        }
    }
}
