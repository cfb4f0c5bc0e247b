package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.QueryCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

/**
 * Call task for skip-take interface.
 */
public class SkipTakeTask extends AbstractQueryTask {

    /**
     * Maximum number of rows to return.
     */
    private final int take;

    /**
     * @param connection The connection.
     * @param controller The prefetching cursor.
     * @param queryCursor Query cursor.
     * @param reader The range reader.
     * @param take Max rows to return.
     * @param fetchSize Rows to return by fetch.
     * @param forwardOnly True if scroll-cursor is forward only type.
     */
    public SkipTakeTask(RestConnection connection, PrefetchingCursor controller, QueryCursor queryCursor, RangeReader reader, int take, int fetchSize, boolean forwardOnly) {
        // The base constructor takes forwardOnly before fetchSize, the reverse of this
        // constructor's order.
        super(connection, controller, queryCursor, reader, forwardOnly, fetchSize);
        this.take = take;
    }

    /** @inheritDoc */
    @Override
    public int getTakenCount() {
        return take;
    }

    /** @inheritDoc */
    @Override
    public int getStatus() {
        return this.fetchSize;
    }
    
    /** @inheritDoc */
    @Override
    public int getPages() {
        // This plan has no pages, so callers must not ask for them.
        throw new UnsupportedOperationException("Pages not used in SkipTake plan");
    }

    /** @inheritDoc */
    @Override
    public int getStreamingRowCount() {
        // No streaming row count is kept in this plan; it is always 0.
        return 0;
    }

}
