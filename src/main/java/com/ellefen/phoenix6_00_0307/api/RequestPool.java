package com.ellefen.phoenix6_00_0307.api;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Pool of web service sessions shared between connections.
 */
public abstract class RequestPool {
  /**
   * A pooled session and the number of its users.
   */
  protected class PoolEntry {
    /** Tracks the level of concurrent use of a session */
    private int useCount = 0;
    /** The pooled session */
    public RequestStatistics session = null;
  }

  /** Tracks the pooled sessions */
  protected Map<RequestStatistics, PoolEntry> pool;

  /**
   * Maximum number of pooled sessions, fixed at initialization.
   */
  protected int poolSize = 1;

  protected boolean initialized = false;

  /**
   * The session created when the pool was initialized.
   */
  protected RequestStatistics bootstrapSession = null;

  protected AbstractApiDriver handler;

  protected RequestPool(AbstractApiDriver handler) {
    this.handler = handler;
  }

  /**
   * Obtain a session for the given connection, reusing the bootstrap session or the least-used pooled one.
   * @param conn The connection being used to make the request.
   * @return the matching session instance
   */
  final synchronized RequestStatistics attach(RestConnection conn) {
    com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties props = conn.getPropertyMap();
    com.ellefen.phoenix6_00_0307.api.core.LogBuilder logger = conn.getLogger();
    // wspoolsize must be set, or unboxing throws NullPointerException. The first connection's
    // value fixes poolSize for the life of the pool.
    int conPoolSize = props.getInteger("wspoolsize");

    // first see if we need to initialize a new pool
    if (!initialized) {
      this.poolSize = conPoolSize;
      // The capacity is only a sizing hint; the map itself does not cap entries.
      pool = new HashMap<RequestStatistics, PoolEntry>(poolSize);
      bootstrapSession = createBootstrapSession(conn);
      initialized = true;

      if (logger.isLoggable(Level.FINE))
        logger.logMessage(Level.FINE, "PhoenixRequestPool.attach",
            "[wsPoolSize=" + this.poolSize + "]"
                + "[bootstrapping=true][session=" + bootstrapSession + "]");
      // The first caller gets the bootstrap session without a PoolEntry or use count.
      return bootstrapSession;
    }
    // incompatible pool size for an active pool...use the existing poolSize setting
    if (this.poolSize != conPoolSize) {
      // report a warning to the connection
      conn.addWarning(ErrorFactory.createOptionIgnoredWarning("wspoolsize",
          Integer.valueOf(conPoolSize), Integer.valueOf(this.poolSize)));

      if (logger.isLoggable(Level.CONFIG))
        logger.logMessage(Level.CONFIG, "PhoenixRequestPool.attach",
            "Web Service Session pool already initialized.  Ignoring wsPoolSize option."
                + " [current-wsPoolSize=" + this.poolSize + "]"
                + "[ignored-wsPoolSize=" + conPoolSize + "]");
    }
    boolean viaBootstrap = bootstrapSession != null;
    PoolEntry request = null;

    // If no bootstrap session is held and the map already holds poolSize entries, the entry with
    // the lowest useCount is shared; ties go to the first one iterated, and HashMap order is
    // unspecified.
    if (viaBootstrap) {
      request = new PoolEntry();
      request.session = bootstrapSession;
      request.useCount = 1;
      pool.put(request.session, request);
      bootstrapSession = null;
    } else if (pool.size() == poolSize)
      for (PoolEntry pe : pool.values())
        if (request == null || pe.useCount < request.useCount)
          request = pe;

    // When nothing was picked above, a fresh session is created and pooled, so each new caller
    // gets its own until the map is full.
    if (request == null) {
      request = new PoolEntry();
      request.session = createBootstrapSession(conn);
      pool.put(request.session, request);
    }
    // the session must match this connection's setting
    if (!request.session.getSessionId().equals(props.getAuxiliaryString()))
      throw ErrorFactory.fromCode(9561);

    // Reached only after the session id check passes.
    ++request.useCount;

    if (logger.isLoggable(Level.FINE))
      logger.logMessage(Level.FINE, "PhoenixRequestPool.attach",
          "[reusingBootstrapSession=" + viaBootstrap + "]"
              + "[useCount=" + request.useCount + "][request=" + request.session + "]");

    return request.session;
  }

  /**
   * Releases the connection's session and lowers its use count if it is pooled.
   * @param conn The connection being used to make the request.
   */
  final synchronized void detach(RestConnection conn) {
    RequestStatistics session = conn.isValid();
    com.ellefen.phoenix6_00_0307.api.core.LogBuilder logger = conn.getLogger();

    if (session == null) {
      if (logger.isLoggable(Level.FINE))
        logger.logMessage(Level.FINE, "PhoenixRequestPool.detach", "[session=null]");
    } else if (pool.containsKey(session)) {
      PoolEntry request = pool.get(session);
      // The connection's session is released before the count is lowered, for pooled and unpooled
      // sessions alike.
      releaseSession(conn);

      --request.useCount;

      if (logger.isLoggable(Level.FINE))
        logger.logMessage(Level.FINE, "PhoenixRequestPool.detach", "[newUseCount=" + request.useCount + "]"
          + "[session=" + session + "]");

      // Clamped at zero, so extra detaches cannot leave a negative count; detach never removes the
      // entry from the map.
      if (request.useCount < 0)
        request.useCount = 0;
    } else {
      if (logger.isLoggable(Level.FINE))
        logger.logMessage(Level.FINE, "PhoenixRequestPool.detach", "Request not found in pool;"
          + " discarding. [session=" + session + "]");
      releaseSession(conn);
    }
  }

  /**
   * Used both for the first session and for every later pooled one.
   */
  protected abstract RequestStatistics createBootstrapSession(RestConnection conn);

  protected abstract void releaseSession(RestConnection conn);
}
