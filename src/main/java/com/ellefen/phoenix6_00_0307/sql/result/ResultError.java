package com.ellefen.phoenix6_00_0307.sql.result;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.sql.EngineBatchException;
import com.ellefen.phoenix6_00_0307.sql.EngineException;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowReader;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowWriter;

import java.io.IOException;
import java.sql.SQLException;

/**
 * An error as a result message carries it: the text, the five-character SQLSTATE and the vendor
 * code, plus, for a failed batch, the errors of its single statements in their order.
 */
public class ResultError
{
    private static final ResultError[] NO_ERRORS = new ResultError[0];

    private final String text;
    private final String state;
    private final int vendorCode;
    private final ResultError[] errors;

    /**
     * A state that is not five characters long is replaced by HY000.
     */
    public ResultError(String text, String state, int vendorCode, ResultError[] errors)
    {
        this.text = text == null ? "" : text;
        this.state = (state == null || state.length() != 5) ? "HY000" : state;
        this.vendorCode = vendorCode;
        this.errors = errors == null ? NO_ERRORS : errors;
    }

    /**
     * The error of an exception: engine and api errors keep their state and code, a
     * SQLException its SQLSTATE and vendor code; anything else becomes general error 458 with
     * the exception's text.
     */
    public static ResultError of(Throwable t)
    {
        if (t instanceof EngineBatchException)
        {
            EngineBatchException batch = (EngineBatchException) t;
            ResultError[] errors = new ResultError[batch.getErrorCount()];
            for (int i = 0; i < errors.length; i++)
                errors[i] = of(batch.getError(i));
            return new ResultError(batch.getMessage(), batch.getStateCode(), batch.getVendorCode(), errors);
        }
        if (t instanceof EngineException)
        {
            EngineException e = (EngineException) t;
            return new ResultError(e.getMessage(), e.getStateCode(), e.getVendorCode(), null);
        }
        if (t instanceof PhoenixException)
        {
            PhoenixException e = (PhoenixException) t;
            return new ResultError(e.getMessage(), e.getSqlState(), e.getErrorCode(), null);
        }
        if (t instanceof SQLException)
        {
            SQLException e = (SQLException) t;
            return new ResultError(e.getMessage(), e.getSQLState(), e.getErrorCode(), null);
        }
        SqlException general = SqlErrors.createErrorWithArg(458, t.toString());
        return new ResultError(general.getMessage(), general.getSqlState(), general.getErrorCode(), null);
    }

    public String getErrorText()
    {
        return text;
    }

    public String getStateCode()
    {
        return state;
    }

    public int getVendorCode()
    {
        return vendorCode;
    }

    /**
     * The number of single-statement errors of a failed batch; 0 for any other error.
     */
    public int getErrorCount()
    {
        return errors.length;
    }

    public ResultError getError(int i)
    {
        return errors[i];
    }

    /**
     * EngineBatchException when the error has single-statement errors, EngineException otherwise.
     */
    public EngineException toException()
    {
        String message = state + " " + text;
        if (errors.length == 0)
            return new EngineException(null, message, vendorCode);
        EngineException[] list = new EngineException[errors.length];
        for (int i = 0; i < list.length; i++)
            list[i] = errors[i].toException();
        return new EngineBatchException(null, message, vendorCode, list);
    }

    void write(RowWriter out)
    {
        out.writeString(state);
        out.writeInt(vendorCode);
        out.writeString(text);
        out.writeInt(errors.length);
        for (ResultError error : errors)
            error.write(out);
    }

    static ResultError read(RowReader in) throws IOException
    {
        String state = in.readString();
        int vendorCode = in.readInt();
        String text = in.readString();
        ResultError[] errors = new ResultError[in.readInt()];
        for (int i = 0; i < errors.length; i++)
            errors[i] = read(in);
        return new ResultError(text, state, vendorCode, errors);
    }
}
