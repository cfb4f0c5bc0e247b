package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractQueryTask;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.ResultConnection;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.HttpRequestTask;
import com.ellefen.phoenix6_00_0307.api.core.PagingType;
import com.ellefen.phoenix6_00_0307.api.core.RangeReader;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.type.TimestampConverter;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

import java.util.logging.Level;

/**
 * Reads rows page by page. stop() walks within and across pages of one URL, and next() moves on to
 * the request's next URL when one runs dry.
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
    protected final RestConnection connection;
    private AbstractQueryTask currentPage;
    protected String[] currentRow;
    
    public PagedResultReader(RestConnection connection, NestedResultSet session, ZephyrRequest task) {
	super(session, connection);
	this.logger = null;
	this.connection = connection;
	this.owner = task;
	this.origin = true;
	ResultConnection conn = (ResultConnection) session.getConnection();
	// Row limit is the connection's max rows, or Integer.MAX_VALUE without a connection. It counts
	// rows across all URLs.
	this.length = ((conn == null) ? Integer.MAX_VALUE : conn.getMaxRows());
	int count = session.getColumnCount();
        this.columns = new ZephyrColumn[count];
	for (int f = 0; f < count; f++)
	    this.columns[f] = (ZephyrColumn) session.getColumn(f).getDefinition();
	this.coreReader = new RangeReader(connection, this, session, task);
        this.currentPage = null;
        if (connection.getTraceLog().isLoggable(Level.FINER))
            this.logger = connection.getTraceLog();
        if (this.logger != null && this.logger.isLoggable(Level.FINER) && !session.hasParent())
            logResult();
	// The first page is fetched here. A high-water mark above 1 stops the core reader and clears
	// origin, which turns prefetching off.
	this.currentPage = (AbstractQueryTask) nextPage();
	if (this.currentPage != null && this.currentPage.getHighWaterMark() > 1) {
	    this.coreReader.stop();
	    this.origin = false;	    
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
    protected boolean isPrefetchable() {
	// Prefetch only while origin holds, the entity has paths, and paging is neither NONE nor
	// TOKEN.
	if (!this.origin)
	    return false;
	EntityMetadata base = (EntityMetadata) getDepth().getSession().getOwner();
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
	if (c.isBoolean()) {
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
		this.lastLong = TimestampConverter.toLongValue((TimestampValue)result);
	    return result;
	}
	return c.getType().parseValue(value, c, this.connection);
    }

    @Override
    public boolean next() throws PhoenixException {
	while (true) {
	    // stop() returning true means a row is ready. Otherwise the next URL is started with the
	    // remaining row budget, length minus current.
	    if (stop())
		break;
	    if (!this.owner.hasNextRow())
		return false;
	    this.lastFetched = -1;
	    this.exhausted = false;
	    this.coreReader.setState(0, this.length - this.current);
	    setLength(Integer.MAX_VALUE / getOffset());
	    this.currentPage = (AbstractQueryTask) nextPage();
	}
	this.current++;
	return true;
    }
    
    @Override
    protected HttpRequestTask advance() throws PhoenixException {
	return this.coreReader.limitTo(rewind());
    }

    private final boolean stop() throws PhoenixException {
        this.lastBoolean = false;
        this.lastLong = 0;
        // Returns false without moving when exhausted or once current reaches the row limit.
        if (this.exhausted || this.current >= this.length)
	    return false;
        // lastFetched starts at -1, so the first call reads row 0.
        this.lastFetched++;
	if (this.lastFetched >= this.currentPage.getRowCount()) {
	    // a short page means there is nothing more to fetch
	    if (this.currentPage.getIteratedCount() < this.currentPage.getFetchSize()) {
		this.exhausted = true;
                this.currentRow = null;
		return false;
	    }
            if (this.logger != null && this.logger.isLoggable(Level.FINE))
                logPageNext();
	    this.currentPage = (AbstractQueryTask) nextPage();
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
    
    @Override
    protected boolean getIndex() {
        return false;
    }
    
    @Override
    protected boolean login() {
        return false;
    }

    @Override
    public void drain() throws PhoenixException {
        this.drained = true;
    }
    
    @Override
    public boolean getLastBoolean() throws PhoenixException {
        return this.lastBoolean;
    }

    @Override
    public long getLastLong() throws PhoenixException {
        return this.lastLong;
    }

    @Override
    public int getFieldCount() {
        return this.columns.length;
    }
    
    @Override
    public ColumnMetaData getColumnInfo(final int ix) {
        return this.columns[ix];
    }
    
    private final void logResult() {
        this.logger.append("RESULT(");
        this.logger.append(getSource().getName());
        this.logger.append(':');
        for (int f = 0; f < this.columns.length; f++)
            this.logger.append('|').append(f).append('=').append(this.columns[f].getText()).append('(').append(this.columns[f].getNativeTypeName()).append(')');
        this.logger.append(')');
        this.logger.logFiner("reader");
    }
    
    private final void logRead() {
        this.logger.append("READ(");
        this.logger.append(getSource().getName());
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
        this.logger.append(getSource().getName());
        this.logger.append(":");
        this.logger.append(this.coreReader);
        this.logger.append(")");
        this.logger.logFiner("reader");
    }
}
