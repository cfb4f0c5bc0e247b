/*
 * Walks the rows of a Salesforce query result as one node in a tree of nested relationship
 * results. The engine calls isValid to advance: it skips the connection's pending offset, stops at
 * the connection's row limit for top-level nodes, and fetches further batches with queryMore by
 * query locator. Each loaded row hands every child node its own sub-result from the row, which
 * resets that child, and a parent refuses to advance while any child is not exhausted. Optional
 * IsDeleted and LastModifiedDate columns are exposed through hasMore and getPosition, and FINER
 * and FINEST logging traces the tree, reads and queryMore calls.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;

import java.util.List;
import java.util.logging.Level;

public class QueryResultNode extends AbstractSfResultSet implements LobStream {
    static String footprint = "$Revision: #2 $";
    /**
     * Index into the current batch's records; -1 means before the first record, since isValid
     * increments it before reading.
     */
    private int recordIndex = -1;
    /**
     * Number of queryMore calls since the last setQueryResult, used only in the QUERYMORE log
     * line.
     */
    private int queryMoreCount = 0;
    /**
     * Rows returned by isValid since the last setQueryResult; for a top-level node it is compared
     * with the connection's limit.
     */
    private int rowCount = 0;
    /**
     * Set once iteration has nothing more to return, after which isValid returns false without
     * touching the records.
     */
    private boolean endOfRows;
    private QueryResult queryResult;
    private LogBuilder logger;    
    private StringBuilder logBuffer;
    /**
     * Column positions of IsDeleted and LastModifiedDate in the current row, -1 when absent; only
     * the second constructor sets them, and only from a non-null ResultPosition.
     */
    private int isDeletedIndex = -1;
    private int lastModifiedIndex = -1;
    private final QueryResultNode[] children;
    /**
     * What isEmpty2 reports: true after reset2 or a null result, false once a non-null result is
     * assigned; a parent checks it on every child before advancing.
     */
    private boolean exhausted;
    private final SforceErrorMapper errors;
    /**
     * Only a top-level node enforces and clears the connection's row limit, so nested results
     * don't consume it.
     */
    private final boolean topLevel;

    /**
     * Builds a top-level node with no children. The logger is kept only when FINER is enabled, so
     * a null logger elsewhere means detailed logging is off.
     */
    QueryResultNode(SforceSession session, SforceObject objMeta, SforceColumnMetaData[] columns) {
        super(session, objMeta, columns);
        errors = session.errorFactory;
        topLevel = true;
        if (session.getLogger().isLoggable(Level.FINER)) {
            logger = session.getLogger();
            logBuffer = new StringBuilder();
        }
        children = new QueryResultNode[0];
        if (logger != null && logger.isLoggable(Level.FINER)) {
            this.logResultTree();
        }

    }
    
    /**
     * Builds this node and, recursively, one child node per nested result; children get a null
     * position, so they never carry IsDeleted or LastModifiedDate indexes.
     */
    QueryResultNode(SforceSession session, NestedResultSet rel, ResultPosition pos){
        super(session, rel);
        errors = session.errorFactory;
        topLevel = !rel.hasParent();
        if (pos != null) {
            isDeletedIndex = pos.startIndex;
            lastModifiedIndex = pos.endIndex;
        }
        if (session.getLogger().isLoggable(Level.FINER)) {
            logger = session.getLogger();
            logBuffer = new StringBuilder();
        }
        int childCount = rel.getChildCount();
        children = new QueryResultNode[childCount];        
        
        //Go thru child relationships 
        for (int i=0; i < childCount;i++) {
            NestedResultSet child = rel.getChild(i);
            children[i] = new QueryResultNode(session, child, null);
        }
        // Only the root logs, and only after all descendants exist, so the logged tree is complete
        // and printed once.
        if (logger != null && logger.isLoggable(Level.FINER) && !rel.hasParent()) {
            this.logResultTree();
        }
        
    }
    
    /**
     * Loads the row, then gives each child its sub-result, which sits after this row's columns and
     * sub-results: with 5 columns and 2 sub-results, child i reads slot 7 + i. A null row passes
     * null to every child, marking each one exhausted.
     */
    @Override
    protected void loadRow(SObject row) {
      super.loadRow(row);

      // Populate each child row based on the child indexes.
      // If no row, then load null for each child.
      if (null == row) {
          for (QueryResultNode child : children) {
              child.setQueryResult(null);
          }
      } else {
        int base = super.columns.length + super.subResults.length;        
        for (int i = 0; i < children.length; i++) {            
            children[i].setQueryResult((QueryResult)super.currentRow.get(base + i));            
        }
      }
    }
    
    /**
     * Points this node at a new result and rewinds it; clearing the row through loadRow(null) also
     * clears every descendant. A null result marks the node exhausted with no rows, while an empty
     * one (size 0) ends rows but leaves exhausted false.
     */
    final void setQueryResult(QueryResult result) {
        this.queryResult = result;
        this.recordIndex = -1;
        this.queryMoreCount = 0;
        this.rowCount = 0;
        this.loadRow(null);
        if (result == null) {
            this.endOfRows = true;
            this.exhausted = true;
        }
        else {
            this.exhausted = false;
            this.endOfRows = result.getSize() == 0 ? true : false;
        }
    }

    /**
     * Exposes child i as a stream; an index outside the children array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public LobStream getStream(int i) throws PhoenixException{
      return this.children[i];
    }
    
    @Override
    public int getFieldCount() {    
      return this.children.length;
    }
    
    /**
     * Marks this node and every descendant exhausted and clears their rows, so a parent's next
     * isValid sees no pending children.
     */
    @Override
    public void reset2() throws PhoenixException {
        this.exhausted = true;
        this.loadRow(null);
        if(children != null){
            for(QueryResultNode node : children) {
              node.reset2();
            }
        }
    }

    /**
     * Offset example: offset 3 with size 10 moves recordIndex from -1 to 2 and clears the offset,
     * so the increment below reads index 3, skipping three records. When the offset exceeds the
     * size, the whole size is skipped and the remainder stays on the connection. Limit example:
     * with limit 5, the call after the fifth row ends rows and clears the limit.
     */
    @Override
    public boolean isValid() throws PhoenixException {        
        // skip the records that lie before the requested offset
        if (super.connection.offset > 0) {
            if (super.connection.offset > queryResult.getSize()) {
              recordIndex += queryResult.getSize();
              super.connection.setOffset(super.connection.offset - queryResult.getSize());
            } else {
              recordIndex += super.connection.offset;
              super.connection.setOffset(0);
            }
        }
        if (topLevel && super.connection.limit > 0 && rowCount == super.connection.limit) {
            endOfRows = true;
            super.connection.setLimit(0);
        }
        if (endOfRows) {
            if (topLevel) super.connection.setLimit(0);
            return false;
        }
        
        // A child still holding rows would lose them if the parent moved on, so this raises error
        // 9516 instead.
        for (QueryResultNode child : children) {
            if (!child.isEmpty2()) {   // child rows not yet consumed
                throw ErrorFactory.fromCode(9516);
            }
        }

        recordIndex ++;
        List<SObject> records = queryResult.getRecords();
        // Past the current batch: stop if the server reports done, the statement was cancelled or
        // has made the calls its limit allows (ReturnResults, with warning 9088). Otherwise fetch
        // the next batch by its query locator.
        while (recordIndex >= records.size()) {
            if (queryResult.isDone() || super.connection.isCancelled() || super.connection.checkRowLimit()) {
                endOfRows = true;
                super.connection.setOffset(0);
                if (topLevel) super.connection.setLimit(0);
                loadRow(null);
                return false;
            }
            queryMoreCount += 1;
            if (logger != null && logger.isLoggable(Level.FINE)) 
                this.logQueryMore();            
            queryResult = super.connection.queryMore(queryResult.getQueryLocator());
            // A next batch of size zero ends iteration and clears the row.
            if (queryResult.getSize() == 0) {
                endOfRows = true;
                loadRow(null);
                return false;
            }
            // Must run before records is replaced, because it subtracts the old batch's size: with
            // 200 records and recordIndex 200, the new batch is read from index 0.
            recordIndex -= records.size();
            records = queryResult.getRecords();
        }

        // Loading the row also passes the sub-results down to the children.
        loadRow(records.get(recordIndex));

        rowCount++;
        if (logger != null && logger.isLoggable(Level.FINEST)) {
            this.logRead();
        }
        
        return true;
        
    }

    @Override
    public boolean isEmpty2() {
      return exhausted;
    }

    /**
     * Writes the whole subtree as one FINER entry, reusing logBuffer.
     */
    private final void logResultTree() {
        
        logBuffer.setLength(0);
        appendResultTree(logBuffer);
        logger.setText(logBuffer.toString());
        logger.logRaw(Level.FINER);
    }

    /**
     * Produces RESULT(name:row, followed by each child's nested RESULT(...) and a closing
     * parenthesis.
     */
    private final void appendResultTree(StringBuilder sb) {
        sb.append("RESULT(");
        sb.append(resultMetadata.getText());
        sb.append(":");
        
        this.appendRowText(sb);

        for (QueryResultNode child : children) {
            child.appendResultTree(sb);
        }
        sb.append(")");
    }

    
    /**
     * Writes one FINEST entry as READ(name:count row), followed by the IsDeleted and
     * LastModifiedDate values when those columns are present, formatted without a context.
     */
    private final void logRead() {
        
        logBuffer.setLength(0);
        logBuffer.append("READ(");
        logBuffer.append(resultMetadata.getText());
        logBuffer.append(":");
        logBuffer.append(rowCount);
        
        appendRowFormatted(logBuffer);
        
        logBuffer.append(")");
        if (isDeletedIndex != -1) {
            logBuffer.append(" IsDeleted=");
            logBuffer.append(BooleanConverter.instance.toStringOrNull(
              currentRow.get(isDeletedIndex),
              (SforceColumnMetaData) resultMetadata.getFieldAt(isDeletedIndex), null));
        }
        if (lastModifiedIndex != -1) {
            logBuffer.append(" LastModifiedDate=");
            logBuffer.append(SfAccessorDateTime.INSTANCE.toStringOrNull(
              currentRow.get(lastModifiedIndex),
              (SforceColumnMetaData) resultMetadata.getFieldAt(lastModifiedIndex), null));
        }
        logger.setText(logBuffer.toString());
        logger.logRaw(Level.FINEST);
    }
    
    /**
     * Builds the QUERYMORE(name:count) entry in the logger's own text rather than in logBuffer.
     */
    private final void logQueryMore() {
        logger.clear();
        logger.append("QUERYMORE(");
        logger.append(resultMetadata.getText());
        logger.append(":");
        logger.append(Integer.valueOf(this.queryMoreCount));
        logger.append(")");
        logger.logRaw(Level.FINER);
    }

    /**
     * Seconds are scaled to milliseconds, so 90 seconds gives 90000 and sub-second precision is
     * lost; the value must be a TimestampValue, or the cast throws.
     */
    @Override
    public long getPosition() throws PhoenixException {
        // Position in ms, taken from the "LastModifiedDate" field when available, else 0.
        if (this.lastModifiedIndex == -1)
            return 0L;
        
        Object dateObj = currentRow.get(lastModifiedIndex);
        TimestampValue lmd = (TimestampValue) dateObj;
        
        return lmd.getEpochSeconds() * 1000L;
    }

    /**
     * The value must be a non-null Boolean, or the cast or the unboxing throws.
     */
    @Override
    public boolean hasMore() throws PhoenixException {
        // value of the "IsDeleted" field, false when it is not selected
        if (isDeletedIndex == -1)
            return false;

        Boolean isDel = (Boolean) currentRow.get(isDeletedIndex);
        return isDel.booleanValue();
    }

    @Override
    public Object getObjectTyped(int colNum, ColumnData metadata) throws PhoenixException {
        return null;
    }

}
