package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.QueryCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

import java.util.ArrayList;

/**
 * AlignedChunk reads one block of records, discarding rows at its head and tail.
 *
 */
public class AlignedChunk extends AbstractQueryTask {

    /** Which group of records this block is for */
    private final int chunkCount;

    /** Rows to discard */
    private int headOffset;

    /** Rows to discard */
    private int tailOffset;

    /**
     * Creates a chunk for the block with the given index.
     *
     * @param kind index of the block
     * @param fetchSize size of the block
     * @param headCount rows to discard at the start of the block
     * @param tailCount rows to discard at the end of the block
     */
    public AlignedChunk(RestConnection session, PrefetchingCursor prefetching, QueryCursor c, RangeReader source, int kind, int fetchSize, int headCount, int tailCount, boolean countOnly) {
        super(session, prefetching, c, source, countOnly, fetchSize);
        chunkCount = kind;
        // RangeReader passes differences that go negative when the range runs past the block;
        // those mean nothing to discard.
        headOffset = Math.max(0, headCount);
        tailOffset = Math.max(0, tailCount);
    }

    /** Return the start of the range*/
    @Override
    public int getFirstIndex() {
        // Example: block 3 of size 50 starts at row 150.
        return (chunkCount * super.fetchSize);
    }

    /** Return the index of the block */
    @Override
    public int getKind() {
        return chunkCount;
    }

    /**
     * Return the number of head rows discarded.
     */
    @Override
    public int getStreamingRowCount() {
        return headOffset;
    }

    /** Return the end of the range*/
    @Override
    public int getStatus() {
        return super.fetchSize - tailOffset;
    }

    /**
     * Return the number of rows kept: the block less the discarded head and tail rows.
     */
    @Override
    public int getTakenCount() {
        return super.fetchSize - headOffset - tailOffset;
    }

    /**
     * Return the number of tail rows discarded.
     */
    public int getTailOffset() {
        return tailOffset;
    }

    @Override
    public void onComplete() {
        // After completion the chunk reports no discarded rows.
        headOffset = 0;
        tailOffset = 0;
    }

    @Override
    protected void executeRequest() throws Exception {
        super.executeRequest();
        if (rows != null && (headOffset > 0 || tailOffset > 0)) {
            ArrayList oldRows = this.rows;
            // Keep only the rows between the discarded head and tail
            int from = Math.min(headOffset, oldRows.size());
            // Bounds are clamped to the rows actually returned, so a short last page is trimmed
            // without error. Example: size 50, head 20, 35 rows returned keeps rows 20 to 34.
            int to = Math.max(from, Math.min(oldRows.size(), super.fetchSize - tailOffset));
            rows = new ArrayList<>(oldRows.subList(from, to));
        }
    }

}
