package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.UrlBuilder;

/**
 * The GET of one page of a query: the URL the request builds for the task, sent by
 * ZephyrSessionHandler, and what the response told about the rest of the result.
 */
public class FetchPlan extends QueryRequest implements ZephyrEvent
{
    private final UrlBuilder uri;

    public FetchPlan(final ProtocolHandler handler, final ZephyrRequest request, final AbstractQueryTask task)
        throws PhoenixException
    {
        super(request, task);
        // The request's current URL with the task's paging parameters; the handler's
        // beforeExecute sees it first.
        this.uri = request.buildRow(handler, task);
    }

    public UrlBuilder getUri()
    {
        return this.uri;
    }

    /**
     * The row the result ends at, which limits the pages still to fetch: the total once a response
     * told it, else -2, which leaves the range as it is.
     */
    public int getStartIndex()
    {
        return (this.total == null) ? -2 : this.total.intValue();
    }

    /**
     * The number of rows the service returned for the page.
     */
    public int getEndIndex()
    {
        return this.rowCount;
    }
}
