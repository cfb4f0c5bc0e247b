package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask;
import com.ellefen.phoenix6_00_0307.api.core.PagingType;
import com.ellefen.phoenix6_00_0307.api.core.RangeReader;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

import java.util.logging.Level;

/**
 * Reads rows page by page. stop() walks within and across pages of one URL, and isValid() moves on
 * to the request's next URL when one runs dry.
 */
public class PagedResultReader extends PrefetchingCursor
{
    private static String revision = "$Revision: #1 $";
    private com.ellefen.phoenix6_00_0307.api.core.LogBuilder logger;
    private final RangeReader coreReader;
    private boolean exhausted;
    private boolean lastBoolean;
    private long lastLong;
    protected final ZephyrRequest owner;
    protected ZephyrColumn[] columns;
    private AbstractQueryTask currentPage;
    protected String[] currentRow;
    /**
     * Read-ahead is allowed only while this holds; a first page with a high-water mark above 1
     * clears it.
     */
    private boolean prefetch;
    /**
     * Rows returned so far, counted across all URLs of the request.
     */
    private int current;
    /**
     * The most rows to return, counted across all URLs of the request.
     */
    private final int maxRows;
    
    public PagedResultReader(ZephyrConnection connection, NestedResultSet session, ZephyrRequest task) {
	super(session, connection);
	this.logger = null;
	this.owner = task;
	this.prefetch = true;
	// Row limit is the query's LIMIT, or Integer.MAX_VALUE without one. It counts rows across all
	// URLs.
	this.maxRows = connection.getRowLimit(session);
	int count = session.getColumnCount();
        this.columns = new ZephyrColumn[count];
	for (int f = 0; f < count; f++)
	    this.columns[f] = (ZephyrColumn) session.getColumn(f).getDefinition();
	this.coreReader = new RangeReader(connection, this, session, task);
        this.currentPage = null;
        if (connection.getLogger().isLoggable(Level.FINER))
            this.logger = connection.getLogger();
        if (this.logger != null && this.logger.isLoggable(Level.FINER) && !session.hasParent())
            logResult();
	// The first page is fetched here. A high-water mark above 1 stops the core reader and clears
	// prefetch, which turns read-ahead off.
	this.currentPage = (AbstractQueryTask) nextFetch();
	if (this.currentPage != null && this.currentPage.getHighWaterMark() > 1) {
	    this.coreReader.stop();
	    this.prefetch = false;	    
	}
	this.lastFetched = -1;
	this.current = 0;
	this.currentRow = null;
	// No first page marks the reader both exhausted and drained. An empty first page is exhausted
	// but not drained.
	if (this.currentPage == null) {
	    this.exhausted = true;
	    this.drained = true;
	} else {
	    this.exhausted = (this.currentPage.getRowCount() == 0);
            this.drained = false;
	}
    }
    
    @Override
    protected boolean supportsReadAhead() {
	// Read ahead only while prefetch holds, the entity has paths, and paging is neither NONE nor
	// TOKEN.
	if (!this.prefetch)
	    return false;
	EntityMetadata base = (EntityMetadata) getProperties();
	if (base.getPaths().length == 0)
	    return false;
	PagingType state = base.getPagingState();
	if (state != PagingType.NONE && state != PagingType.TOKEN)
	    return true;
	return false;
    }    

    @Override
    public Object getValue(final int ix) throws PhoenixException {
        if (this.currentRow == null)
            return null;
	final ZephyrColumn c = this.columns[ix];
	int index = this.owner.getColumnIndex(ix);
	// A column index of -1 yields null, and so does an empty value.
	String value = (index == -1) ? null : this.currentRow[index];
	if (DataUtils.isEmpty(value))
	    return null;
	// Mandatory columns are converted using a Long parsed from the row's fetchStart slot with the
	// fetchEnd column's type. That type must parse to Long.
	if (c.isMandatory()) {
	    final ZephyrColumn field = this.columns[this.owner.getFetchEnd()];
	    final String text = this.currentRow[this.owner.getFetchStart()];
	    final Long size = (Long) field.getType().parseValue(text, field, this.connection);
	    return c.getType().fromLongValue(value, size.longValue(), c, this.connection);
	}
	if (c.isDeleteFlag()) {
	    final Boolean result = (Boolean) c.getType().parseValue(value, c, this.connection);
	    // Kept for getLastBoolean and getLastLong. Both are reset to false and 0 on every stop()
	    // call.
	    this.lastBoolean = (Boolean.TRUE == result);
	    return result;
	}
	if (c.isTimestamp()) {
	    Object result = c.getType().parseValue(value, c, this.connection);
	    if (result instanceof Long)
		this.lastLong = (Long)result;
	    else if (result instanceof TimestampValue)
		this.lastLong = ((TimestampValue)result).getEpochSeconds() * 1000L
			+ ((TimestampValue)result).getFraction() / 1000000;
	    return result;
	}
	return c.getType().parseValue(value, c, this.connection);
    }

    @Override
    public boolean isValid() throws PhoenixException {
	while (true) {
	    // stop() returning true means a row is ready. Otherwise the next URL is started with the
	    // remaining row budget, maxRows minus current.
	    if (stop())
		break;
	    if (!this.owner.hasNextRow())
		return false;
	    this.lastFetched = -1;
	    this.exhausted = false;
	    this.coreReader.setState(0, this.maxRows - this.current);
	    // The fetch sequence starts over for the new URL, with its first fetch forced.
	    this.fetchCount = 0;
	    setEndFetch(getFetchSize() > 0 ? (Integer.MAX_VALUE - 1) / getFetchSize() : 0);
	    this.currentPage = (AbstractQueryTask) nextFetch();
	}
	this.current++;
	return true;
    }
    
    @Override
    protected HttpRequestTask createFetch() throws PhoenixException {
	// The first fetch of a URL is forced, so a request goes out even for a range with no unread
	// rows.
	return this.coreReader.next(isFirstRequest());
    }

    private final boolean stop() throws PhoenixException {
        this.lastBoolean = false;
        this.lastLong = 0;
        // Returns false without moving when exhausted, when there is no page, or once current
        // reaches the row limit.
        if (this.exhausted || this.currentPage == null || this.current >= this.maxRows)
	    return false;
        // lastFetched starts at -1, so the first call reads row 0.
        this.lastFetched++;
	if (this.lastFetched >= this.currentPage.getRowCount()) {
	    // a short page means there is nothing more to fetch
	    if (this.currentPage.getIteratedCount() < this.currentPage.getFlags()) {
		this.exhausted = true;
                this.currentRow = null;
		return false;
	    }
            if (this.logger != null && this.logger.isLoggable(Level.FINE))
                logPageNext();
	    this.currentPage = (AbstractQueryTask) nextFetch();
	    // A missing or empty next page ends the current URL.
	    if (this.currentPage == null || this.currentPage.getIteratedCount() == 0) {
		this.exhausted = true;
                this.currentRow = null;
		return false;
	    }
	    this.lastFetched = 0;
	    this.currentRow = this.currentPage.getRow(this.lastFetched);
	    return true;
	}
        this.currentRow = this.currentPage.getRow(this.lastFetched);
        if (this.logger != null && this.logger.isLoggable(Level.FINEST))
            logRead();
	return true;
    }
    
    /**
     * The reader applies the row range itself, through the RangeReader and the row limit.
     */
    @Override
    protected boolean supportsOffset() {
        return false;
    }
    
    @Override
    protected boolean supportsLimit() {
        return false;
    }

    @Override
    public void drain() throws PhoenixException {
	this.drained = true;
    }

    /**
     * Nothing is held open between pages, so closing only stops further fetches.
     */
    @Override
    public void reset2() throws PhoenixException {
	drain();
    }

    /**
     * A drained reader sends no more requests.
     */
    @Override
    public boolean isEmpty2() {
	return isDrained();
    }
    
    /**
     * The delete flag of the current row, as last read by getValue.
     */
    public boolean getLastBoolean() throws PhoenixException {
        return this.lastBoolean;
    }

    /**
     * The timestamp of the current row in epoch milliseconds, as last read by getValue.
     */
    public long getLastLong() throws PhoenixException {
        return this.lastLong;
    }

    @Override
    public int getRowCount() {
        return this.columns.length;
    }
    
    @Override
    public ColumnMetaData getColumnInfo(final int ix) {
        return this.columns[ix];
    }
    
    private final void logResult() {
        this.logger.append("RESULT(");
        this.logger.append(getProperties().getName());
        this.logger.append(':');
        for (int f = 0; f < this.columns.length; f++)
            this.logger.append('|').append(f).append('=').append(this.columns[f].getText()).append('(').append(this.columns[f].getNativeTypeName()).append(')');
        this.logger.append(')');
        this.logger.logFiner("reader");
    }
    
    private final void logRead() {
        this.logger.append("READ(");
        this.logger.append(getProperties().getName());
        this.logger.append(':');
        this.logger.append(this.current);
        for (int f = 0; f < this.columns.length; f++) {
            this.logger.append('|').append(f).append('=');
            if (this.currentRow == null)
                this.logger.append("<NULL>");
            else {
                int index = this.owner.getColumnIndex(f);
                String value = (index == -1) ? null : this.currentRow[index];
                if (value == null)
                    this.logger.append("null");
                else
                    this.logger.append(value);
            }
        }
        this.logger.append(')');
        this.logger.logFiner("reader");
    }
    
    private final void logPageNext() {
        this.logger.clear();
        this.logger.append("PAGENEXT(");
        this.logger.append(getProperties().getName());
        this.logger.append(":");
        this.logger.append(this.coreReader);
        this.logger.append(")");
        this.logger.logFiner("reader");
    }
}
