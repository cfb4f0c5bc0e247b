package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.QueryCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

/**
 * Task for offset paging: reads fetchSize rows starting at a given row, with nothing discarded.
 */
public class OffsetQueryTask extends AbstractQueryTask {

    /** First row to read */
    private final int start;

    /**
     * @param start first row to read
     * @param fetchSize number of rows to read
     */
    public OffsetQueryTask(RestConnection session, PrefetchingCursor prefetching, QueryCursor c, RangeReader source, int start, int fetchSize, boolean countOnly) {
        super(session, prefetching, c, source, countOnly, fetchSize);
        this.start = start;
    }

    /** Return the start of the range */
    @Override
    public int getFirstIndex() {
        return start;
    }

    /** Return the index of the page the range starts in, 0 when there are no rows to read */
    @Override
    public int getKind() {
        return (super.fetchSize > 0) ? start / super.fetchSize : 0;
    }

    /** No head rows are discarded */
    @Override
    public int getStreamingRowCount() {
        return 0;
    }

    /** Return the end of the range, relative to its start */
    @Override
    public int getStatus() {
        return super.fetchSize;
    }

    /** Every row read is taken */
    @Override
    public int getTakenCount() {
        return super.fetchSize;
    }
}
