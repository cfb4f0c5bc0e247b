package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.phoenix6_00_0307.api.PhoenixExceptions;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.query.KeyQuery;
import com.ellefen.phoenix6_00_0307.sql.CacheRule;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ResultCache;
import com.ellefen.phoenix6_00_0307.sql.SessionOptions;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.SqlTable;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;
import com.ellefen.phoenix6_00_0307.sql.persist.PersistentTable;

import java.util.logging.Level;

/**
 * Implements a single table cache.
 */
public class TableCache extends AbstractCache {

	private final ResultCache table;
	
	public TableCache(final CacheDefinition definition, ResultCache table) {
		super(definition);
		this.table = table;
	}

	/** 
	 * Called by the base class when a refresh is required.
	 */
	@Override
	final void doRefresh(ConnectionContext ctx, int actionType, int modeOrValueOrTime) throws SqlException {
		boolean traceOn = ctx.logger.isLoggable(Level.FINER);
		// Only VALID or STALE caches use the resolved mode. Any other state always gets a full
		// load from the server.
		if (this.state.status == AbstractCache.STATE_VALID  || this.state.status == AbstractCache.STATE_STALE) {
			// The requested mode is resolved against the definition's default.
			int refactoredMode = ctx.getStatement(this.definition.cacheName).resolveDefault(modeOrValueOrTime, this.definition);
			if (traceOn) {
				int start = actionType;
				String query = "";
				switch (start) {
				case 0:
					query = "implicit from first use";
					break;
				case 1:
					query = "implicit from connect";
					break;
				default:
					query = "explicit from command";
					break;
				}
											
				ctx.logger.finer("CACHEREFRESH(" + this.definition.cacheName.getText() + ") CAUSE: " + query + " MODE: "+ refactoredMode);
			}
			// 2 loads changes only, 3 purges and loads deltas, 4 reloads from the server, and any
			// other value does a full scan.
			switch (refactoredMode) {
			case 2:
				this.refreshChangesOnly(ctx);
				break;
			case 3:
				this.refreshDeltas(ctx);
				break;
			case 4:
				this.refreshFromServer(ctx);
				break;
			default:
				this.refreshFullScan(ctx);
				break;
			}						
		} else {
			if (traceOn) {
				ctx.logger.finer("CACHEINIT("+ this.definition.cacheName.getText() + ")");
			}
			refreshFromServer(ctx);
		}
		
	}
		
	/**
	 * Perform a full refresh from the server. The table is emptied and reloaded, or,
	 * when a keyed load was left in progress, continued until an existing row is met.
	 */
	private final void refreshFromServer(ConnectionContext ctx) throws SqlException {
		boolean purge = false;
		AbstractStatement s = ctx.getStatement(this.definition.cacheName);
		
		// options used to configure the load
		RefreshOptions opt = new RefreshOptions();
			
		if (this.definition.cacheName.getSource().supportsRefresh()) {
			// LOADING with a non-zero sequence marks an interrupted keyed load. It resumes without
			// clearing and stops at the first row already present.
			if (this.state.status == AbstractCache.STATE_LOADING && this.state.sequence != 0) {
				purge = true;
				// reload from existing data 
				this.state.status = AbstractCache.STATE_LOADED;
				
				opt.stopOnMatch = true;
			} else {
				// Sequence is read before the clear, so it matches the data about to be loaded.
				long seq = s.getCurrentSequence();
				this.state.status = AbstractCache.STATE_EMPTY;
				
				// NOTE THIS FAILS IF WE HAVE CONCURRENT READERS RUNNING
				// delete the old data from the table
				this.table.store.clear(ctx);
				this.state.sequence = seq;	
				
				// set the loading condition
				this.state.status = AbstractCache.STATE_LOADING;
			}
			// Requires at least one key column, since index 0 is read unconditionally.
			MetaField[] primaryKey = this.definition.cacheName.getKeyColumns();
			// query on the first key column only
			opt.query = new KeyQuery(primaryKey[0], purge);			
			
		} else {
				
			long seq = s.getCurrentSequence();
			this.state.status = AbstractCache.STATE_EMPTY;	
			// NOTE THIS FAILS IF WE HAVE CONCURRENT READERS RUNNING
			// delete the old data from the table
			this.table.store.clear(ctx);
			this.state.sequence = seq;
			// Without key queries the load goes straight to LOADED, so an interrupted load cannot
			// be resumed and starts over.
			this.state.status = AbstractCache.STATE_LOADED;

		}
		this.runRefresh(ctx, opt);
	}
	
	/**
	 * Purge the rows changed since the last sequence and load the changes from the server.
	 */
	private final void refreshDeltas(ConnectionContext ctx) throws SqlException {		
		// Sequence is read before the purge. It is stored only after runRefresh returns, so a
		// failed load repeats from the old sequence.
		long seq = ctx.getStatement(this.definition.cacheName).getCurrentSequence();
		
		// NOTE THIS FAILS IF WE HAVE CONCURRENT READERS RUNNING
		this.table.store.purgeSince(ctx, this.table.request.getKeyColumns(), this.state.sequence);
		
		RefreshOptions opt = new RefreshOptions();
		opt.sinceSequence = this.state.sequence;
		
		this.runRefresh(ctx, opt);
		this.state.sequence = seq;
	}
	
	/**
	 * Load the changes since the last sequence from the server.
	 */
	private final void refreshChangesOnly(ConnectionContext ctx) throws SqlException {		
		long seq = ctx.getStatement(this.definition.cacheName).getCurrentSequence();
		
		RefreshOptions opt = new RefreshOptions();
		opt.fullReload = true;
		opt.forceRefresh = true;
		opt.sinceSequence = state.sequence;
		this.runRefresh(ctx, opt);
		this.state.sequence = seq;
	}
	
	/**
	 * Perform a scan with all changes since the last sequence; the sequence only
	 * advances when the load reports one.
	 * 
	 * @param ctx
	 * @throws SqlException
	 */
	private final void refreshFullScan(ConnectionContext ctx) throws SqlException {
		
		MetaTable cache = this.definition.cacheName;
		if (!cache.getSource().supportsFullScan(cache)) {
			throw PhoenixExceptions.createError(9087, new Object[]{"REFRESH_MODE"});		
		}
		// Cleared so that a value left by an earlier load is not taken as this load's sequence.
		this.table.store.lastSequence = 0;
		RefreshOptions opt = new RefreshOptions();
		opt.fullReload = true;
		opt.deltaOnly = true;
		opt.forceRefresh = true;
		opt.sinceSequence = state.sequence;
		this.runRefresh(ctx, opt);
		
		// we only advance if the datasource tracks and returns this data
		if (this.table.store.lastSequence != 0) { 
			this.state.sequence = this.table.store.lastSequence;
		}
	}
		
	/**
	 * Refresh the data from the server.
	 */
	private final void runRefresh(ConnectionContext ctx, RefreshOptions opt) throws SqlException {
		
		// Every request field is overwritten on each run, so no option carries over from a
		// previous refresh. The query is null unless a keyed load was set up.
		this.table.request.fullReload = opt.fullReload;
		this.table.request.deltaOnly = opt.deltaOnly;
		this.table.forceRefresh = opt.forceRefresh;
		this.table.sinceSequence = opt.sinceSequence;
		this.table.request.setKeyQuery(opt.query);

		SqlTable tmcTable = this.table.getTable();
		
		PersistentTable paTable = tmcTable.getPersistentTable(ctx);
		this.table.loading = true;
		
		this.table.refreshMode = getRefreshMode(ctx);
		RowIterator it = this.table.open(ctx);
		while (it.next()) {
			Object[] rowDataAndPk = it.getRow();
			
			// stop once a row that is already present comes in
			if (opt.stopOnMatch && tmcTable.getKeyLookup().find(ctx, paTable, rowDataAndPk).isFound()) {
				break;
			}
			tmcTable.insertRow(ctx, paTable, rowDataAndPk);
		}
		// VALID is set only after the iterator is exhausted or stopped. An exception leaves the
		// earlier status in place.
		this.state.status = AbstractCache.STATE_VALID;
	}
	
	/**
	 * Returns the refresh mode of a matching session rule, else the table's own
	 */
	private final int getRefreshMode (final ConnectionContext ctx) {	
		int refreshMode;
		CacheRule [] rules = ((SessionOptions) ctx.session.options).cacheRules;		
		if (rules != null) {
			for (CacheRule rule: rules) {
				// The first rule whose table name matches wins.
				if (rule.table.getName().equals(this.table.store.getName())) {
					refreshMode = rule.refreshMode;
					return refreshMode;
				}
			}
		}
		// return the table property
		return this.table.refreshMode;
		
	}
	

	/**
	 * Struct with instructions for a load.
	 */
	private static class RefreshOptions {
		boolean fullReload;
		
		boolean deltaOnly;
		
		boolean forceRefresh;
		
		/**
		 * Stop the load at the first row already present.
		 */
		boolean stopOnMatch;
		
		/**
		 * The sequence to load changes since.
		 */
		long sinceSequence; 
		
		/**
		 * Key query for the load, if any.
		 */
		KeyQuery query;
		
	}
	
}
