package com.ellefen.phoenix6_00_0307.api;

/**
 * Base class for a web service session; also keeps its request counters.
 */
public abstract class RequestStatistics implements com.ellefen.phoenix6_00_0307.api.io.StatisticsTracker {
  private final com.ellefen.phoenix6_00_0307.api.core.LogBuilder logger;
  private final AbstractApiDriver connectionHandler;

  private final String sessionId;

  /** The time of the last updateLastActivity() call */
  private long lastActivityTime;

  private int callCount = 0;
  private long byteCount = 0;

  private int activeCount = 0;
  private int pendingCount = 0;
  private int errorCount = 0;

  /**
   * Registers itself as the connection's delegate while still under construction, so it is
   * reachable there before any subclass constructor has finished.
   */
  public RequestStatistics(RestConnection handler) {
    logger = handler.getLogger();
    connectionHandler = handler.getOwner();
    // RequestPool.attach requires this id to equal the connection's auxiliary string.
    sessionId = handler.getPropertyMap().getAuxiliaryString();

    // plug back in to connection for reference elsewhere
    handler.delegate = this;
  }

  public abstract void open(RestConnection conn) throws PhoenixException;

  public abstract void close(RestConnection request) throws PhoenixException;

  public ResultHandle bindResult(RestConnection conn, BindParameter dc) throws PhoenixException {
    return null;
  }

  public ResultHandle executeResult(RestConnection statement, BindParameter value)  throws PhoenixException
  {
    return null;
  }

  public ResultHandle fetchResult(RestConnection conn, BindParameter value)  throws PhoenixException
  {
    return null;
  }

  public ResultHandle describeResult(RestConnection conn, BindParameter value)  throws PhoenixException
  {
    return null;
  }

  public AbstractApiDriver getHandler() {
    return connectionHandler;
  }

  /** @return Global logger for the current connection */
  public com.ellefen.phoenix6_00_0307.api.core.LogBuilder getLogger() {
    return logger;
  }

  /** @return the session identifier */
  public String getSessionId() {
    return sessionId;
  }

  /** Update the last activity time to now. */
  final long updateLastActivity() {
    // Wall-clock milliseconds, so the value can jump if the system clock is changed; returns the
    // newly stored time.
    return (lastActivityTime = System.currentTimeMillis());
  }

  final long getLastActivityTime() {
    return lastActivityTime;
  }

  @Override
  public int getCallCount() {
    return callCount;
  }

  @Override
  public void incrementCallCount(boolean flag) {
    // The flag is ignored; every call adds one.
    ++callCount;
  }

  @Override
  public void setCallCount(int total) {
    this.callCount = total;
  }

  @Override
  public int getTotalCallCount() {
    // Per-session counters keep no totals; both total methods always throw.
    throw new UnsupportedOperationException(
        "\"Total\" methods only applicable at Session level");
  }

  @Override
  public int getTotalErrorCount() {
    throw new UnsupportedOperationException(
        "\"Total\" methods only applicable at Session level");
  }

  @Override
  public long getByteCount() {
    return byteCount;
  }

  @Override
  public void addBytes(int bytesRead) {
    // Adds an int to a long total; a negative argument lowers it.
    byteCount += bytesRead;
  }

  @Override
  public void setByteCount(long byteCount) {
    this.byteCount = byteCount;
  }

  @Override
  public int getActiveCount() {
    return activeCount;
  }

  @Override
  public void incrementActiveCount() {
    ++activeCount;
  }

  @Override
  public void decrementActiveCount() {
    // No lower bound: unmatched decrements make the count negative, as with decrementPendingCount
    // and decrementErrorCount.
    --activeCount;
  }

  @Override
  public void setActiveCount(int activeCount) {
    this.activeCount = activeCount;
  }

  @Override
  public int getPendingCount() {
    return pendingCount;
  }

  @Override
  public void incrementPendingCount() {
    ++pendingCount;
  }

  @Override
  public void decrementPendingCount() {
    --pendingCount;
  }

  @Override
  public void setPendingCount(int pendingCount) {
    this.pendingCount = pendingCount;
  }

  @Override
  public int getErrorCount() {
    return errorCount;
  }

  @Override
  public void incrementErrorCount() {
    ++errorCount;
  }

  @Override
  public void decrementErrorCount() {
    --errorCount;
  }

  @Override
  public void setErrorCount(int errorCount) {
    this.errorCount = errorCount;
  }
}
