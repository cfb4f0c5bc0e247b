package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.RequestPool;
import com.ellefen.phoenix6_00_0307.api.RestConnection;

/**
 * Pool that creates session handlers for Zephyr connections
 */
public class ZephyrSessionFactory extends RequestPool {

  /**
   * Create a pool for the given driver
   * 
   * @param owner
   */
  public ZephyrSessionFactory(final AbstractApiDriver owner) {
    super(owner);
  }

  /**
   * Create a new session handler and authenticate it
   */
  @Override
  protected ZephyrSessionHandler createBootstrapSession(final RestConnection conn) {
    // The session is authenticated right after it is built. If authentication throws, no session
    // is returned.
    final ZephyrSessionHandler session = new ZephyrSessionHandler(conn);
    session.open(conn);
    return session;
  }

  /**
   * Release a session
   */
  @Override
  protected void releaseSession(final RestConnection conn) {
    // Nothing to do
  }

}
