package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.LinkedTable;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.SqlFormat;
import com.ellefen.phoenix6_00_0307.sql.SqlTable;

/**
 * A cache object which can be refreshed.
 *
 * WARNING: NOT THREAD-SAFE. Clients must ensure only one thread performs a refresh
 * operation.
 */
public abstract class AbstractCache {
	
	static String revision = "$Revision: #1 $";

	/**
	 * Shared instance standing for caching disabled.
	 */
	public static final AbstractCache NONE = new NoCache();
	
	// cache states
	
	// no data in the table
	public static final int STATE_EMPTY = 0;
	// a fully valid cache
	public static final int STATE_VALID = 1;
	// a cache in the process of being refreshed
	public static final int STATE_LOADING = 2;
	// a cache that has been fully refreshed but not marked valid
	public static final int STATE_LOADED = 3;	
	// a cache that's been marked for refresh
	public static final int STATE_STALE = 4;
	
	/**
	 * Cache states
	 */
	public static class CacheState {

		/**
		 * Current data version of the table.
		 */
		public long sequence;

		/**
		 * Last refresh time of the table, used to enforce the refresh interval.
		 */
		public long lastRefreshTime;

		/**
		 * The table cache is in one of the STATE_ values.
		 */
		public int status;
	  	  
	}
	
	/**
	 * The cache definition linked to this instance
	 */
	public final CacheDefinition definition;
	
	/**
	 * The current state of the cache instance.
	 */
	protected CacheState state;
	
	AbstractCache(CacheDefinition owner) {
		this.definition = owner;
	}
	
	/**
	 * Tell if this cache is enabled.
	 * 
	 * @return <code>true</code> if the cache is enabled, <code>false</code> otherwise.
	 */
	public boolean isEnabled() {
		return this.definition.enabled;
	}
	
	/**
	 * Mark that a refresh is pending
	 */
	public boolean markRefreshPending() {
		// Only a VALID cache becomes STALE; other states are left alone. The return value reports
		// only whether the cache is enabled.
		if (this.state != null && this.state.status == AbstractCache.STATE_VALID) {
			this.state.status = AbstractCache.STATE_STALE;
		}
		return this.definition.enabled;
	}
	
	/**
	 * Get the meta-data object that defined this cache.
	 */
	public CacheDefinition getOwner() {
		return this.definition;
	}
	
	/**
	 * Reports whether there is cache state worth restoring.
	 */
	private final boolean hasCachedData() {
		boolean hasCache = false;
		if (this.definition != null && this.state != null) {
			// State is restored only when the effective persist value is not 1 and at least one of
			// time, sequence or status is non-zero.
			if (this.definition.getEffectivePersist() != 1) {
				if (this.state.lastRefreshTime != 0 || this.state.sequence != 0 || this.state.status != 0) {
					hasCache = true;
				}
			}
		}
		return hasCache;
	}
	
	public CacheState getState() {
		return this.state;
	}
	
	/**
	 * Set the current state object for this cache
	 * @param state
	 */
	final void setState(CacheState state) {
		this.state = state;
	}
	
	public boolean isForTable(final SqlTable tmc) {
		// Identity comparison of the meta table. The cast throws ClassCastException for tables
		// that are not LinkedTable.
		if (((LinkedTable) tmc).metaTable == this.definition.cacheName) {
			return true;
		}
		return false;
	}
	
	public String getCacheTableName(final SqlTable tmc) {
		if (((LinkedTable) tmc).metaTable == this.definition.cacheName) {
			return this.definition.buildCreateStatement(tmc.getIdentifier().name);
		}
		return null;
	}
	
	/**
	 * Build the SQL necessary to restore the state of the table.
	 * @param tmcTable
	 * 
	 * @return A SET TABLE ... CACHE statement, or null when there is no state to restore.
	 */
	String buildSetCacheSql(final SqlTable tmcTable) {
		if (!this.hasCachedData()) {
			return null;
		}
		
		StringBuilder buf = new StringBuilder(128);
		
		// Produces e.g. "SET TABLE T CACHE NULL NULL 4". A zero time or sequence is written as
		// NULL, otherwise as a quoted timestamp.
		buf.append("SET").append(' ').append("TABLE").append(' ');
		buf.append(tmcTable.getIdentifier().name);
		buf.append(' ').append("CACHE").append(' ');
		if (this.state.lastRefreshTime == 0) {
			buf.append("NULL ");
		} else {
			String str = SqlFormat.formatTimestamp(this.state.lastRefreshTime);
			buf.append("'").append(str).append("' ");
		}
		if (this.state.sequence == 0) {
			buf.append("NULL ");
		} else {
			String str = SqlFormat.formatTimestamp(this.state.sequence);			
			buf.append("'").append(str).append("' ");			
		}
		buf.append(this.state.status);
		return buf.toString();
	}

	/**
	 * This is the entry point for the various refresh modes.
	 * 
	 * @param actionType 0 for first use, 1 for connect, else explicit
	 * @param modeOrValueOrTime passed on to the refresh
	 */
	public void refresh(ConnectionContext ctx, int actionType, int modeOrValueOrTime) throws SqlException {

		if (!this.definition.enabled) {
			// cache is disabled, exit asap
			return;
		}
		// State is created lazily on the first enabled refresh.
		if (this.state == null) {
			this.state = new CacheState();
		}

		// Decide if the refresh interval limits this refresh
		boolean limitByInterval;
		// A connect-time refresh happens only when the effective initial check is 2.
		if (actionType == 1) {
			// implicit from connect
			if (this.definition.getEffectiveInitialCheck() != 2) {
				// nothing to do
				return;
			}
			limitByInterval = true;
		} else if (actionType == 0) {
			// implicit from first use
			limitByInterval = true;
		} else {
			// explicit
			limitByInterval = false;
		}

		if (this.state.status == AbstractCache.STATE_STALE) {
			// if we're refreshing the dirty state, don't restrict
		 	if (ctx.getStatement(this.definition.cacheName).getPropertyMap().getBoolean("refreshdirtycache")) {
		 		limitByInterval = false;
		 	}
		}
		
		// The interval limits only VALID and STALE caches. EMPTY, LOADING and LOADED caches always
		// refresh.
		if (limitByInterval && (this.state.status == AbstractCache.STATE_VALID || this.state.status == AbstractCache.STATE_STALE)) {
			long interval = this.definition.getRefreshIntervalMillis();
			// An interval of 0 stops implicit refreshes but not explicit ones.
			if (interval == 0) {
				// no automatic refresh
				return;
			}
			long t = System.currentTimeMillis();
			// E.g. with a 60000 ms interval and a last refresh 30000 ms ago, nothing happens.
			if ( (t - this.state.lastRefreshTime) < interval) {
				// refresh interval not exceeded
				return;
			}
		}
		
		// The permit is released in the finally block whatever the outcome.
		Object permit = ctx.callLimiter.acquire(this.definition.getEffectiveCallLimit(), 1);
		
		try {
			this.doRefresh(ctx, actionType, modeOrValueOrTime);
		} catch (SqlException sqle) {
			// Error 9088 disables the cache unless it happened while LOADING, so an interrupted
			// keyed load can resume later.
			if (sqle.getErrorCode() == 9088) {
				// a failure while loading does not disable the cache
				if (this.state.status != AbstractCache.STATE_LOADING) {
					this.definition.enabled = false;
					ctx.logger.finer("CACHE REFRESH FAILED - DISABLING CACHE ON "+this.definition.cacheName.getText());
				}
			}
			throw sqle;
		} finally {
			ctx.callLimiter.release(permit);
		}
		
		// Reached only on success, because failures are rethrown above.
		this.state.lastRefreshTime = System.currentTimeMillis();
		
	}
	
	/**
	 * Do the actual refresh.
	 * 
	 * @param cause 0 for first use, 1 for connect, else explicit
	 * @param modeOrValueOrTime passed on from the refresh
	 * 
	 * @throws SqlException
	 */
	abstract void doRefresh(ConnectionContext ctx, int cause, int modeOrValueOrTime) throws SqlException;
	
	
}
