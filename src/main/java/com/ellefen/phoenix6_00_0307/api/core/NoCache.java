/*
 * A do-nothing cache that serves as the shared AbstractCache.NONE instance. Its overrides report
 * it as disabled, return null or false, and ignore refresh requests, so callers treat caching as
 * off without special-casing.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.SqlTable;

/**
 * Cache that does nothing - this is treated as caching disabled.
 */
class NoCache extends AbstractCache {
	
	NoCache() {
		// The definition is null, so the overrides below keep base methods from reading it;
		// getOwner still returns null.
		super(null);
	}

	@Override
	final void doRefresh(ConnectionContext ctx, int actionType, int modeOrValueOrTime) throws SqlException {
	}
	
	/**
	 * Skipping the base refresh means no state object is created and no limiter permit is taken.
	 */
	@Override
	public void refresh(ConnectionContext ctx, int actionType, int modeOrValueOrTime) throws SqlException {
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean markRefreshPending() {
		return false;
	}

	@Override
	public CacheState getState() {
		return null;
	}

	@Override
	public String getCacheTableName(SqlTable tmc) {
		return null;
	}
	
	
	@Override
	final String buildSetCacheSql(SqlTable tmcTable) {
		return null;
	}

	@Override
	public boolean isForTable(SqlTable tmc) {
		return false;
	}
	
	
}
