/*
 * Reads a query's rows page by page, one HttpRequestTask per page of fetchSize rows. The
 * constructor caps the page size and turns the query's RowLimit into a first page (fetchCount) and
 * last page (endFetch) through setWindow. nextFetch has queueNextFetch build tasks through the
 * subclass's createFetch and append them to pendingResults, optionally starting extra tasks on a
 * shared thread pool. It then runs the oldest task on the calling thread and returns it; drain
 * stops any further fetches.
 */
package com.ellefen.phoenix6_00_0307.api;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PrefetchingCursor implements com.ellefen.phoenix6_00_0307.api.io.LobStream {
  protected int pending = 0;
  protected int lastFetched = -1;

  protected boolean stopped;
  protected boolean drained;

  protected final com.ellefen.phoenix6_00_0307.api.query.NestedResultSet query;
  protected final RestConnection connection;

  private final int readAheadDepth;
  protected Integer fetchSize;

  protected int fetchCount;
  protected int endFetch;
  protected int startOffset;
  protected int endOffset;

  protected String cursorName = null;
  protected String cursorId = null;

  private boolean firstRequest = true;

  public static final int MAX_POOL_SIZE = 100;

  /**
   * Shared by every cursor. There are no idle core threads, and a SynchronousQueue holds no tasks,
   * so a submit is rejected once all MAX_POOL_SIZE threads are busy; idle threads end after 60
   * seconds.
   */
  private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
      0, MAX_POOL_SIZE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

  private final List<com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask> pendingResults
      = new LinkedList<com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask>();

  public PrefetchingCursor(com.ellefen.phoenix6_00_0307.api.query.NestedResultSet query, RestConnection connection) {
    this.query = query;
    this.connection = connection;

    // A depth of 0 turns read-ahead off in nextFetch.
    this.readAheadDepth = connection.getPropertyMap().getInteger("readahead");
    this.fetchSize = connection.getPropertyMap().getInteger("wsfetchsize");

    int maxFetch = ((MetaDataFactory) query.getTable().getKind()).getCount();
    // A configured size above zero is capped by the table's count, so 500 with a count of 200
    // gives 200; otherwise the count itself is used.
    if (this.fetchSize != null && this.fetchSize > 0)
      this.fetchSize = Math.min(maxFetch, this.fetchSize);
    else
      this.fetchSize = maxFetch;
    RowLimit limit = null;
    if (this.query.getRowLimit() instanceof RowLimit)
      limit = (RowLimit)(this.query.getRowLimit());
    // Offset and limit apply only when non-negative and supported by the subclass; endOffset holds
    // a row count, not an end position.
    this.startOffset = limit != null && limit.getOffset() >= 0 && supportsOffset() ? limit.getOffset() : 0;
    this.endOffset = limit != null && limit.getLimit() >= 0 && supportsLimit() ? limit.getLimit() : Integer.MAX_VALUE;
    // Skipped when fetchSize is not positive, so setWindow never divides by zero; fetchCount and
    // endFetch then stay 0.
    if (fetchSize != null && fetchSize > 0)
      setWindow(0, -1);
  }

  protected void setWindow(int windowStart, long windowLimit) {
    int start = startOffset, end = endOffset;
    start += windowStart;
    end -= windowStart;

    // A non-negative windowLimit replaces the remaining row count.
    if (windowLimit >= 0)
      end = (int) Math.min(windowLimit, Integer.MAX_VALUE);

    // For example, startOffset 250, endOffset 100, fetchSize 100 and no window give fetchCount 2
    // and endFetch (350 - 1) / 100 = 3, which is pages 2 and 3. The long sum keeps start + end
    // from overflowing when end is Integer.MAX_VALUE.
    this.fetchCount = start / fetchSize;
    this.endFetch = ((int) Math.min((long) start + end, Integer.MAX_VALUE) - 1) / fetchSize;
  }

  public int getFetchCount() {
    return this.fetchCount;
  }

  public int getEndFetch() {
    return this.endFetch;
  }

  public final com.ellefen.phoenix6_00_0307.api.query.NestedResultSet getQuery() {
    return query;
  }

  protected boolean supportsOffset() {
    return true;
  }

  protected boolean supportsLimit() {
    return true;
  }

  protected boolean supportsReadAhead() {
    return false;
  }

  @Override
  public int getRowCount() {
    return this.query.getColumnCount();
  }

  @Override
  public int getFieldCount() {
    return 0;
  }

  @Override
  public int getIndexCount() {
    return 0;
  }

  @Override
  public com.ellefen.phoenix6_00_0307.api.io.LobStream getStream(int column) throws PhoenixException {
    return null;
  }

  @Override
  public com.ellefen.phoenix6_00_0307.api.io.ColumnReference getColumnReader(int column) throws PhoenixException {
    return null;
  }

  @Override
  public ColumnMetaData getColumnInfo(int column) {
    return (ColumnMetaData) this.query.getColumn(column).getDefinition();
  }

  @Override
  public MetaDataFactory getProperties() {
    return (MetaDataFactory) this.query.getTable().getKind();
  }

  @Override
  public abstract Object getValue(int column) throws PhoenixException;

  @Override
  public Object getObjectTyped(int columnIndex, com.ellefen.phoenix6_00_0307.api.type.ColumnData type) throws PhoenixException {
    return null;
  }

  @Override
  public abstract boolean isValid() throws PhoenixException;

  public void drain() throws PhoenixException {
    this.drained = true;
  }

  public final boolean isDrained() {
    return drained;
  }

  @Override
  public boolean hasMore() throws PhoenixException {
    return false;
  }

  @Override
  public long getPosition() throws PhoenixException {
    return 0;
  }

  public com.ellefen.phoenix6_00_0307.api.type.DataTypeApi<?, ?, ?> getConverter(RestConnection conn, int column) {
    int typeId = this.query.getColumn(column).getDefinition().getTypeCode();
    return conn.getOwner().getTypeMapper().findByCode(typeId).getConverter();
  }

  /**
   * Fetch, and potentially buffer, more data.
   *
   * @return The next fetch in the sequence, or null if no more are available.
   */
  protected final com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask nextFetch() throws PhoenixException {
    if (isDrained()) {
      return null;
    }
    // read ahead if more data may be available
    if (readAheadDepth != 0 && !firstRequest && supportsReadAhead())
      for (; pendingResults.size() <= readAheadDepth; ) {
        com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask fetch = queueNextFetch();
        if (fetch == null) {
          break;
        }

        // The task is already in pendingResults, so a rejected one still runs later on the calling
        // thread.
        try {
          EXECUTOR.submit(fetch);
        } catch (RejectedExecutionException e) {
          break; // pool is saturated; stop reading ahead
        }
      }
    else {
      // The first request after construction or setEndFetch queues just one page.
      queueNextFetch();
    }

    firstRequest = false;

    com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask fetch = pendingResults.isEmpty()
        ? null
        : pendingResults.remove(0);

    if (isDrained() || fetch == null)
      return null;

    fetch.run();
    // A PhoenixException from the task is rethrown as is; any other error is wrapped with code
    // 9900.
    if (fetch.getError() != null) {
      if (fetch.getError() instanceof PhoenixException)
        throw (PhoenixException)fetch.getError();
      else
        throw ErrorFactory.fromConnectionAndCause(null, fetch.getError(), 9900);
    }

    return fetch;
  }

  /**
   * Queues the next fetch, if any remain.
   */
  private final synchronized com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask queueNextFetch() {
    // fetchCount advances only when createFetch returns a task, so a later call asks for the same
    // page again.
    if (fetchCount > endFetch) {
      return null; // all pages requested
    }
    if (isDrained()) {
      return null;
    }

    com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask fetch = createFetch();
    if (fetch == null)
      return null;

    ++fetchCount;
    pendingResults.add(fetch);
    return fetch;
  }

  /**
   * @return The number of rows per fetch
   */
  public final int getFetchSize() {
    return fetchSize;
  }

  /**
   * Resetting firstRequest makes the next nextFetch queue a single page before read-ahead resumes.
   */
  public final void setEndFetch(int inputLimit) {
    this.endFetch = inputLimit;
    this.firstRequest = true;
  }

  protected final boolean isFirstRequest() {
    return firstRequest;
  }

  protected final int currentFetch() {
    return fetchCount;
  }

  /**
   * @return The next fetch in the sequence, or null if no more are available.
   */
  protected com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask createFetch() throws PhoenixException {
    // With this default, queueNextFetch queues nothing and nextFetch returns null; subclasses
    // build each page's request here.
    return null;
  }
}
