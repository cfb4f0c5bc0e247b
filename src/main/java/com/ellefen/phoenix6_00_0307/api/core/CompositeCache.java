package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ResultCache;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.SqlTable;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistentTable;

import java.util.List;

/**
 * Cache made of a main result cache and further result caches of the definition.
 * Refreshes always reload everything from scratch.
 */
public class CompositeCache extends AbstractCache {

	List<AbstractCache> children;
	
	/**
	 * Construct the cache instance with relevant parameters
	 * @param owner the cache definition
	 */
	public CompositeCache(final CacheDefinition owner) {
		super(owner);
	}
	
	/** 
	 * Called by the base class when a refresh is required.
	 */
	@Override
	final void doRefresh(ConnectionContext ctx, int actionType, int modeOrValueOrTime) throws SqlException {		
		this.reloadFromDatabase(ctx);
	}
	
	/**
	 * Execute the refresh
	 */
	private final void reloadFromDatabase(ConnectionContext ctx) throws SqlException {	
		// Sequence is read before the clear and load, and stored only once all tables are cleared.
		long seq = ctx.getStatement(this.definition.cacheName).getCurrentSequence();
		// EMPTY first, so a failure during the clears is not reported as loaded data.
		this.state.status = AbstractCache.STATE_EMPTY;
		
		// NOTE THIS FAILS IF WE HAVE CONCURRENT READERS RUNNING
		// delete the old data from the table
		this.definition.getResultCache().store.clear(ctx);
		for (ResultCache irc: this.definition.getResultCaches().values()) {
			irc.store.clear(ctx);
		}

		this.state.sequence = seq;
		// LOADED while populating. VALID is set only after every table is filled, so a failure
		// leaves the cache LOADED.
		this.state.status = AbstractCache.STATE_LOADED;
		this.populateAll(ctx);
		
	}
	
	/**
	 * Populate the main result cache and all further ones.
	 */
	private final void populateAll(ConnectionContext ctx) {
		this.populateTable(ctx, this.definition.getResultCache());
		for (ResultCache irc: this.definition.getResultCaches().values()) {
			this.populateTable(ctx, irc);
		}
		
		this.state.status = AbstractCache.STATE_VALID;
	}
	
	/**
	 * Copy all rows of a result cache into its table
	 */
	private final void populateTable(ConnectionContext ctx, ResultCache table) {
		
		SqlTable tmcTable = table.getTable();
		PersistentTable paTable = tmcTable.getPersistentTable(ctx);
		// The loading flag is set here and not reset by this class.
		table.loading = true;
		
		RowIterator it = table.open(ctx);
		while (it.next()) {
			tmcTable.insertRow(ctx, paTable, it.getRow());
		}
	}
	
}
