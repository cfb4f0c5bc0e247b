package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.BufferedResponseStream;
import com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask;
import com.ellefen.phoenix6_00_0307.api.core.RangeReader;

import java.util.ArrayList;
import java.util.Map;

/**
 * A query request whose results arrive either as a row list or as a stream. Each mode's accessors
 * throw once the other mode is chosen; before either setter is called, every accessor is allowed.
 */
public abstract class AbstractQueryTask extends HttpRequestTask implements BindParameter, ColumnAttributes {
	
	private final boolean forwardOnly;
	protected final int fetchSize;
	private Boolean streamingMode = null;
	private final QueryCursor metadata;
	private int iteratedCount;
	private Map<String,Object> attributes = null;
	protected final RangeReader owner;
	protected ArrayList<String[]> rows = null;
	protected BufferedResponseStream stream = null;
	public static final int STATUS_FAILED = -3;
	public static final int STATUS_SKIPPED = -2;
	public static final int STATUS_UNKNOWN = -1;
	private int highWaterMark = 0;
	
	protected AbstractQueryTask(final RestConnection accessor, final PrefetchingCursor session, final QueryCursor metadata, final RangeReader results, final boolean forwardOnly, final int fetchSize) {
		super(accessor, session);
		this.metadata = metadata;
		this.owner = results;
		this.forwardOnly = forwardOnly;
		this.fetchSize = fetchSize;
	}
	
	@Override
	public abstract int getFirstIndex();
	@Override
	public abstract int getKind();
	public abstract int getStreamingRowCount();
	public abstract int getStatus();
	/**
	 * The number of rows of the range that this task reads for its RangeReader; 0 means it reads
	 * none.
	 */
	public abstract int getTakenCount();
	@Override
	public final boolean isStreaming() {
		return forwardOnly;
	}
	@Override
	public final int getFlags() {
		return fetchSize;
	}
	
	public void onComplete() {
	}

	@Override
	public void run() {
		// Unsynchronized fast path. execute re-checks under the lock so the request runs at most
		// once.
		if (done) {
			return;
		}
		execute();
	}
	
	@Override
	protected synchronized void execute() {
		if (done) {
			return;
		}
		
		try {
			// An empty context skips the request but still marks the task done.
			if (!context.isEmpty2()) {
				executeRequest();
			}
		} catch (Exception ex) {
			// Failures are stored rather than thrown, and done is still set afterwards.
			error = ex;
		}
		done = true;
	}

	protected void executeRequest() throws Exception {
		session.isValid().bindResult(session, this);
	}
	
	public QueryCursor getMetadata() {
		return metadata;
	}
	
	public void setResultStream(final BufferedResponseStream value) {
		stream = value;
	}
	
	public void setRows(final ArrayList<String[]> rows) {
		streamingMode = false;
		// A null list counts as 0 rows.
		iteratedCount = (rows == null) ? 0 : rows.size();
		this.rows = rows;
		this.stream = null;
	}

	/**
	 * The rows of one page read from a response, which held iterated rows; the rows are read as a
	 * list, as after setRows.
	 */
	public void setStreamedRows(final ArrayList<String[]> rows, final int lastRow, final int iterated) {
		streamingMode = false;
		iteratedCount = iterated;
		this.rows = rows;
		this.stream = null;
		// A lastRow of -1 limits the results to 0 rows. Any other negative value leaves the limit
		// unchanged.
		if (lastRow == -1) {
			owner.limitTo(0);
		} else if (lastRow >= 0) {
			owner.limitTo(lastRow);
		}
	}
	
	public final int getRowCount() {
		if ((streamingMode != null) && streamingMode) {
			throw new RuntimeException("Cannot use returned() when using streaming mode");
		}
		return (rows == null) ? 0 : rows.size();
	}
	public final int getIteratedCount() {
		if ((streamingMode != null) && streamingMode) {
			throw new RuntimeException("Cannot use iterated() when using streaming mode");
		}
		return iteratedCount;
	}
	
	public final String[] getRow(final int index) {
		if ((streamingMode != null) && streamingMode) {
			throw new RuntimeException("Cannot use get(int) when using streaming mode");
		}
		return rows.get(index);
	}
	public final BufferedResponseStream getStream() {
		if ((streamingMode != null) && !streamingMode) {
			throw new RuntimeException("Cannot use stream() when not in streaming mode");
		}
		return stream;
	}
	
	public void setAttributes(final Map<String,Object> attributes) {
		this.attributes = attributes;
	}
	public Map<String,Object> getAttributes() {
		return attributes;
	}
	
	public void raiseHighWaterMark(final int value) {
		// The mark only ever increases; smaller values are ignored.
		if (value > highWaterMark) {
			highWaterMark = value;
		}
	}
	public int getHighWaterMark() {
		return highWaterMark;
	}
}
