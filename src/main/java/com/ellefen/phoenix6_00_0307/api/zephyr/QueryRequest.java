package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.ChunkRange;
import com.ellefen.phoenix6_00_0307.api.core.ApiResponse;

import java.util.ArrayList;

/**
 * One page of rows that RestConnection.executeRequest fetches for a query. It takes the response,
 * and ResponseProcessor reads the body into its rows, one String per column slot of the query.
 */
public class QueryRequest
{
    private final ZephyrRequest spec;
    private final AbstractQueryTask task;
    private final ArrayList<String[]> rows = new ArrayList<String[]>();
    private ApiResponse response;
    /**
     * The number of rows the response body gave.
     */
    protected int rowCount;
    /**
     * The number of rows of the whole result, once a response tells it; null until then.
     */
    protected Integer total;

    public QueryRequest(final ZephyrRequest spec, final AbstractQueryTask task)
    {
        this.spec = spec;
        this.task = task;
    }

    /**
     * The query the page is read for.
     */
    public ZephyrRequest getSpec()
    {
        return this.spec;
    }

    /**
     * The index of the page within the result, recorded with the request.
     */
    public int getRequestIndex()
    {
        return this.task.getKind();
    }

    /**
     * The rows of the result the page covers, from its first row to the end of its range.
     */
    public ChunkRange getRange()
    {
        return new ChunkRange(this.task.getFirstIndex(), this.task.getFirstIndex() + this.task.getStatus());
    }

    public void setResponse(final ApiResponse response)
    {
        this.response = response;
    }

    /**
     * Whether the response was discarded by a route that gives zero rows, so that its body holds
     * no rows to read.
     */
    public boolean isNoResults()
    {
        return this.response != null && this.response.isDiscarded();
    }

    /**
     * Records the number of rows of the whole result. A negative count, from text that is not a
     * number, tells nothing.
     */
    public void setParsed(final Integer total)
    {
        if (total != null && total.intValue() >= 0)
        {
            this.total = total;
        }
    }

    public void setRowCount(final int rowCount)
    {
        this.rowCount = rowCount;
    }

    public ArrayList<String[]> getRows()
    {
        return this.rows;
    }
}
