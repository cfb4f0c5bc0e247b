package com.ellefen.phoenix6_00_0307.sql.result;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

/**
 * Outcome of a routine call: an error, a row set (a ResultMessage holding one) or a plain value,
 * null included.
 */
public class CallResult
{
    public final Object value;
    private final SqlException error;

    private CallResult(Object value, SqlException error)
    {
        this.value = value;
        this.error = error;
    }

    /**
     * A SqlException becomes the error of the result; anything else its value.
     */
    public static CallResult wrap(Object value)
    {
        if (value instanceof SqlException)
            return new CallResult(null, (SqlException) value);
        return new CallResult(value, null);
    }

    public boolean isError()
    {
        return error != null;
    }

    public SqlException getError()
    {
        return error;
    }

    public boolean isRowSet()
    {
        return value instanceof ResultMessage && ((ResultMessage) value).isRowSet();
    }

    public boolean isValue()
    {
        return !isError() && !isRowSet();
    }

    public Object getValue()
    {
        return value;
    }
}
