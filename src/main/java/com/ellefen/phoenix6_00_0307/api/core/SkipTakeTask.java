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
     * First row to read: the reader's position when the task was created.
     */
    private final int skip;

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
        this.skip = reader.getPosition();
    }

    /** Return the start of the range */
    @Override
    public int getFirstIndex() {
        return skip;
    }

    /** Return the index of the page the range starts in, 0 when there are no rows to read */
    @Override
    public int getKind() {
        return (this.fetchSize > 0) ? skip / this.fetchSize : 0;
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
