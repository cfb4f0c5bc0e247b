package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.query.BaseResultSet;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.QueryCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.zephyr.PagedResultReader;
import com.ellefen.phoenix6_00_0307.api.zephyr.ZephyrRequest;

/**
 * RangeReader represents a consecutive set of results starting at a given position.
 * It may be updated as results are read.
 *
 */
public class RangeReader {

    /** The session in use */
    private final RestConnection session;

    /** Paging type being used */
    private final PagingType strategy;

    /** Response or ResultSet being read */
    private final PrefetchingCursor source;

    /** Query cursor the rows are read for */
    private final QueryCursor mode;

    /** Next record to read */
    private int position;

    /** Records to be read */
    private int remaining;

    /** If no other reads will be allowed */
    private boolean stopped;

    /**
     * Create a RangeReader from a PagedResultReader and request.
     *
     */
    public RangeReader(RestConnection session, PagedResultReader in, NestedResultSet resultSet, ZephyrRequest request) {
        this(session, resultSet, request, in, request.getOwnerStatement().getPagingState());
    }

    /**
     * Create a RangeReader from a Response object and request.
     *
     */
    public RangeReader(RestConnection session, PrefetchingCursor in, NestedResultSet resultSet, QueryCursor request) {
        this(session, resultSet, request, in, (in.getProperties().getCatalog() == null) ? PagingType.NONE : in.getProperties().getCatalog().getPagingType());
    }

    /**
     * Main constructor
     */
    private RangeReader(RestConnection session, NestedResultSet resultSet, QueryCursor request, PrefetchingCursor in, PagingType ss) {
        BaseResultSet brs = (BaseResultSet) resultSet.getBaseResult();
        // With a base result, reading starts at its start row and runs up to its end row;
        // otherwise the range is row 0 onward, unbounded.
        if (brs != null) {
            position = brs.getStartRow();
            remaining = brs.getEndRow() - brs.getStartRow();
        }
        else {
            position = 0;
            remaining = Integer.MAX_VALUE;
        }
        stopped = false;
        strategy = ss;
        mode = request;
        this.session = session;
        source = in;
    }

    /**
     * Return the position of the first unread record.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Stop any further read operations.
     */
    public void stop() {
        // Once stopped, createNext skips the first-block chunk and the smaller divisor chunks and
        // reads whole aligned blocks; NONE and OFFSET paging are unaffected.
        stopped = true;
    }

    /**
     * Split the range and return a task that can be used to read the next
     * group of records, or null if that task would take no rows.
     * @param force if a request should be generated even if there are no unread rows
     * @return request for the data or null if no request should be generated.
     */
    public AbstractQueryTask next(boolean force) {
        AbstractQueryTask next = createNext(force);
        // Tasks that would take no rows are dropped, so callers see null.
        return (next == null || next.getTakenCount() == 0) ? null : next;
    }

    /**
     * Split the range and return a task that can be used to read the next
     * group of records.
     */
    private final AbstractQueryTask createNext(boolean force) {

        int startPos = position;
        int endPos = remaining + position;
        int fetchSize = source.getFetchSize();

        // No paging, just read the remaining rows. There is nothing to split.
        if (strategy == PagingType.NONE) {
            // Without paging, only a forced call yields one chunk for all remaining rows, and the
            // range is then used up.
            if (!force)
                return null;
            AlignedChunk rest = new AlignedChunk(session, source, mode, this, 0, endPos, startPos, 0, force);
            position = Integer.MAX_VALUE;
            remaining = 0;
            return rest;
        }

        // Offset paging. Just return the next group of rows.
        else if (strategy == PagingType.OFFSET) {
            // Never asks for more rows than remain; position and remaining move by what the task
            // takes.
            fetchSize = Math.min(fetchSize, remaining);
            AbstractQueryTask next = new OffsetQueryTask(session, source, mode, this, startPos, fetchSize, force);
            position += next.getTakenCount();
            remaining -= next.getTakenCount();
            return next;
        }

        // Return the remaining rows if they all lie in the first block
        else if (endPos <= fetchSize && !stopped) {
            // Example: position 10, remaining 30, fetch size 50 gives endPos 40, one chunk of 40
            // rows from row 0 with the first 10 discarded.
            AlignedChunk chunk = new AlignedChunk(session, source, mode, this, 0, endPos, startPos, 0, force);
            position += remaining;
            remaining = 0;
            return chunk;
        }

        // Try to use an even divisor of the block size
        int nextBlockPos = ((startPos / fetchSize)*fetchSize + fetchSize);
        int centerPos = position % fetchSize;

        // If the first row lies in the second half of a block, try a smaller
        // chunk that ends exactly at the end of that block.
        if (centerPos >= (fetchSize >> 1) && !stopped) {

            // Find a divisor of the fetch size that solves the problem.
            for (int d = 1; d <= (fetchSize >> 1); d++) {

                // Only use if the fetch size is even divisible
                if (source.getFetchSize() % d == 0) {

                    // Find a chunk that exactly fills up the block.
                    int centerBlock = startPos / d;
                    // Smallest fitting divisor wins. Example: fetch size 100, start 170:
                    // nextBlockPos 200, d = 50, block 3 (rows 150 to 200), 20 head rows discarded.
                    if ((d * centerBlock) + d == nextBlockPos) {

                        centerPos = (centerBlock * d);
                        int endBlockPos = centerPos + d;
                        AlignedChunk got = new AlignedChunk(session, source, mode, this, centerBlock, d, startPos - centerPos, endBlockPos - endPos, force);
                        position = endBlockPos;
                        // Subtracts only the rows the chunk returns: block size minus discarded
                        // head and tail.
                        remaining -= (d - got.getStreamingRowCount() - got.getTailOffset());
                        return got;
                    }
                }
            }
        }

        // Grab the block containing the first row.
        int g1Size = source.getFetchSize();
        int g1Block = startPos / g1Size;
        int g1StartPos = g1Block * g1Size;
        int g1EndPos = g1StartPos + g1Size;
        // The tail is negative when the range runs past this block; AlignedChunk clamps it to 0.
        AbstractQueryTask preFetch = new AlignedChunk(session, source, mode, this, g1Block, g1Size, startPos - g1StartPos, g1EndPos - endPos, force);

        // If the range ends in the first half of the first block, try a smaller
        // chunk of a divisor size that starts with that block and covers the range.
        int g2EndPos = (endPos -1) % g1Size;
        int g1EndBlock = preFetch.getKind();
        int g1EndBlockStart = g1EndBlock * g1Size;
        if (endPos < g1Size && g2EndPos <= (fetchSize >> 1) && !stopped) {

            // Find a divisor of the fetch size
            for (int d = 1; d <= (fetchSize >> 1); d++) {

                if (source.getFetchSize() % d == 0) {

                    int g2Block = (endPos-1) / d;
                    int g2StartPos = (g2Block * d);
                    int g2pEndPos = (g2Block * d) + d;

                    if (g2StartPos == g1EndBlockStart && g2pEndPos >= endPos) {

                        int g2StartBlockStart = (g2Block * d);
                        g2pEndPos = g2StartBlockStart + d;
                        AlignedChunk sec = new AlignedChunk(session, source, mode, this, g2Block, d, 0, g2pEndPos - endPos, force);
                        preFetch = sec;
                        // The smaller chunk replaces the whole block
                        g1Size = d;
                        g1EndPos = g2pEndPos;
                        break;
                    }
                }
            }
        }

        // Return the results of the calculation
        position = g1EndPos;
        // The cast holds because every branch above leaves an AlignedChunk. Example: fetch size
        // 100, start 30, remaining 500: block 0, 30 head rows dropped, position 100, remaining
        // 430.
        remaining -= (g1Size - preFetch.getStreamingRowCount() - ((AlignedChunk) preFetch).getTailOffset());
        return preFetch;
    }

    /**
     * Set the last row to be read.
     */
    public void limitTo(int finalRow) {
        // Only shrinks the range; a final row at or before the position leaves 0. Example:
        // position 40, remaining 100, final row 90 gives 50.
        remaining = Math.min(remaining, Math.max(0, finalRow - position));
    }

    /**
     * Load the state stored in another RangeReader.
     */
    public void setState(int newPos, int newRem) {
        position = newPos;
        remaining = newRem;
    }

    /**
     * Advance the reader position.
     */
    public void advance(int rows) {
        position += rows;
        remaining -= rows;
    }
}
