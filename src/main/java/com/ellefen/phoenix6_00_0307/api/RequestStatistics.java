/*
 * Base for a web service session that also keeps five counters: calls, bytes, active, pending and
 * errors. The constructor takes the logger, driver and session id from the connection and
 * registers the new object as the connection's delegate. Subclasses supply open and close, and the
 * four request operations return null unless overridden. Each counter has a getter and a setter
 * that replaces it; calls are only incremented, bytes are added to, and the other three move up or
 * down by one with no lower bound.
 */
package com.ellefen.phoenix6_00_0307.api;

/**
 * Base class for a web service session; also keeps its request counters.
 */
public abstract class RequestStatistics implements com.ellefen.phoenix6_00_0307.api.io.StreamSetters {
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

  public RequestStatistics(RestConnection handler) {
    logger = handler.getLogger();
    connectionHandler = handler.getOwner();
    // Read once here; RequestPool.attach raises error 9561 when this id differs from the
    // connection's current auxiliary string.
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
    // Returns the stored time so the caller gets it without a second read.
    return (lastActivityTime = System.currentTimeMillis());
  }

  final long getLastActivityTime() {
    return lastActivityTime;
  }

  @Override
  public int count2() {
    return callCount;
  }

  @Override
  public void setFlag(boolean flag) {
    // The flag value is ignored; each call adds one, true or false.
    ++callCount;
  }

  @Override
  public void setLength(int total) {
    this.callCount = total;
  }

  @Override
  public int getPosition() {
    // Both Total methods always throw.
    throw new UnsupportedOperationException(
        "\"Total\" methods only applicable at Session level");
  }

  @Override
  public int getTotalErrorCount() {
    throw new UnsupportedOperationException(
        "\"Total\" methods only applicable at Session level");
  }

  @Override
  public long getTimestamp2() {
    return byteCount;
  }

  @Override
  public void addRowsRead(int rows) {
    // Adds the given count to byteCount, the value getTimestamp2 returns and setMark replaces.
    byteCount += rows;
  }

  @Override
  public void setMark(long byteCount) {
    this.byteCount = byteCount;
  }

  @Override
  public int getDepth() {
    return activeCount;
  }

  @Override
  public void advance() {
    // advance and reset move activeCount by one; getColumnReader overwrites it with its argument.
    ++activeCount;
  }

  @Override
  public void reset() {
    // No lower bound: unmatched decrements make the count negative, as with skipRest and flush.
    --activeCount;
  }

  @Override
  public void getColumnReader(int activeCount) {
    this.activeCount = activeCount;
  }

  @Override
  public int getPendingCount() {
    return pendingCount;
  }

  @Override
  public void rewind() {
    // rewind and skipRest raise and lower pendingCount; setLevel overwrites it.
    ++pendingCount;
  }

  @Override
  public void skipRest() {
    --pendingCount;
  }

  @Override
  public void setLevel(int pendingCount) {
    this.pendingCount = pendingCount;
  }

  @Override
  public int getIndex() {
    return errorCount;
  }

  @Override
  public void close() {
    // This no-argument close only counts an error; it is separate from close(RestConnection).
    ++errorCount;
  }

  @Override
  public void flush() {
    --errorCount;
  }

  @Override
  public void getColumnInfo(int errorCount) {
    this.errorCount = errorCount;
  }
}
