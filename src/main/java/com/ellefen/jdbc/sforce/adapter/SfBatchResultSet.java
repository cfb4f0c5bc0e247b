package com.ellefen.jdbc.sforce.adapter;

import com.sforce.soap.partner.sobject.SObject;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.ResultCursor;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Result set that retrieves its records by id in batches.
 */
public class SfBatchResultSet extends AbstractSfResultSet implements LobStream, ResultCursor {

    static String revision = "$Revision: #1 $";

    /**
     * Each retrieve call requests at most 2000 ids. For example, 4500 ids go out in batches of
     * 2000, 2000 and 500.
     */
    private static final int BATCH_SIZE = 2000;
    
    private boolean closed;

    /**
     * Starts at -1 so the first isValid moves it to 0.
     */
    private int rowIndex = -1;

    /**
     * Tracks the batch requests in a chunked ResultSet.
     */
    private int batchCount;

    /**
     * The offset to the next id to retrieve.
     */
    private int batchOffset;
    
    /**
     * Tracks the records read in a chunked ResultSet.
     */
    private int recordsRead;

    /**
     * Starts empty so the first isValid finds row 0 beyond the records and fetches a batch.
     */
    private List<SObject> records = SforceWebServiceSession.emptyResults;
    
    private Object[] rows;
    
    private MetaField[] columnMetadata;

    private boolean finished;

    private LogBuilder logger;

    private final SforceErrorMapper connectionInfo;

    private final StringBuilder logBuffer; 
    
    private final String columnList;
    
    /**
     * Instantiate a batch ResultSet for the given table and columns.
     * @param conn The connection
     * @param descriptor the table descriptor
     * @param columns the columns to retrieve
     * @param columnMetadata the column metadata used for column names, or null
     */
    SfBatchResultSet(SforceSession conn, SforceObject descriptor, SforceColumnMetaData[] columns, 
            MetaField[] columnMetadata) {
        super(conn, descriptor, columns);
        this.columnMetadata = columnMetadata;
        this.connectionInfo = conn.errorFactory;
        logBuffer = new StringBuilder();
        // Runs before logFetchResult, which clears logBuffer. The column list has already been
        // copied out of the buffer by then.
        columnList = buildColumnList();
        
        // The logger is kept only if FINER is enabled at construction. Otherwise it stays null and
        // all logging below is skipped.
        if (conn.getLogger().isLoggable(Level.FINER)) {
            logger = conn.getLogger();
        }
        if (logger != null && logger.isLoggable(Level.FINER)) {
            logFetchResult();
        }
    }

    /**
     * This constructor leaves columnMetadata null, so getColumnName falls back to the column
     * descriptors.
     */
    SfBatchResultSet(SforceSession conn, NestedResultSet baseResult) {
        super(conn, baseResult);
        this.connectionInfo = conn.errorFactory;
        logBuffer = new StringBuilder();
        columnList = buildColumnList();
        
        if (conn.getLogger().isLoggable(Level.FINER)) {
            logger = conn.getLogger();
        }
        if (logger != null && logger.isLoggable(Level.FINER)) {
            logFetchResult();
        }
    }
    
    private final String buildColumnList() {
        boolean first = true;
        for (SforceColumnMetaData colInfo : columns) {
            if (!first) {
                logBuffer.append(",");                                  
            } else {
                first = false;
            }                       
            logBuffer.append(colInfo.getText());
        }
        return logBuffer.toString();
    }
    
    final List<String> nextBatch() {
        // Takes the next ids from rows, starting at batchOffset, and advances the offset. The last
        // batch may be shorter than BATCH_SIZE.
        int remaining = rows.length - batchOffset;
        int rowCount = remaining > BATCH_SIZE ? BATCH_SIZE : remaining;
        ArrayList<String> rowNames = new ArrayList<>(rowCount);
        for (int index = 0; index < rowCount; index++) {
            rowNames.add((String)rows[index + batchOffset]);
        }
        batchOffset += rowCount;
        return rowNames;
    }

    /**
     * Sets the record ids to retrieve and clears the current row.
     * @param rows
     * @throws PhoenixException
     */
    final void loadRows(Object[] rows) throws PhoenixException {
        // Only the id array and the current row change here. batchOffset, records and finished
        // keep their values.
        this.rows = rows;
        loadRow(null);
    }
    
    /**
     * Closes the result set and clears the current row.
     */
    @Override
    public void reset2()  throws PhoenixException {
        // Only isEmpty2 reports the closed flag. isValid does not read it.
        closed = true;
        loadRow(null);
    }

    /**
     * Returns whether the result set has been closed.
     *
     * @return boolean
     */
    @Override
    public boolean isEmpty2() {
        return closed;
    }

    /**
     * The position is not tracked; always 0.
     * @throws PhoenixException
     */
    @Override
    public long getPosition() throws PhoenixException {
        return 0;
    }

    /**
     * Always false.
     * @throws PhoenixException
     * @return boolean
     */
    @Override
    public boolean hasMore() throws PhoenixException {
        return false;
    }

    /**
     * Advances to the next row, retrieving further batches of records as needed.
     * @return True if there is data for the caller to consume.
     * @throws PhoenixException
     */
    @Override
    public boolean isValid() throws PhoenixException {
        // Once finished is set, every later call returns false without sending any request.
        if (finished) {
            return false;
        }
        rowIndex++;
        if (this.rowIndex >= records.size()) {
            while (true) {
                // Iteration ends when every id has been requested or the session is closed. The
                // current row and nested nodes are cleared.
                if (batchOffset >= rows.length || super.connection.isSessionClosed()) {
                    this.finished = true;
                    loadRow(null);
                    return false;
                }
                this.batchCount++;
                if (logger != null && logger.isLoggable(Level.FINE)) {
                    logRetrieve();
                }
                List<String> runningIds = nextBatch();
                records = super.connection.retrieveRecords(columnList, super.resultMetadata.getText(), runningIds);
                int fetchedRows = records.size();
                // A batch that returns no records does not end iteration. The loop moves on to the
                // next batch of ids.
                if (fetchedRows != 0) {
                    break;
                }
            }
            // Rows in the new batch are read from the start.
            this.rowIndex = 0;
        }
        loadRow(records.get(rowIndex));
        // The count runs across all batches and shows in the READ log line.
        this.recordsRead++;
        if (logger != null && logger.isLoggable(Level.FINEST)) {
            logRead();
        }
        return true;
    }


    @Override
    public LobStream getStream(int idx) throws PhoenixException {
        return null;
    }

    @Override
    public int getFieldCount() {
        return 0;
    }

    /**
     * Log a message with the contents of the result.
     */
    private final void logFetchResult() {
        logBuffer.setLength(0);
        appendResultHeader(logBuffer);
        logger.log(Level.FINER, logBuffer.toString());
    }

    /**
     * Format the initial logging information about the result set.
     */
    private final void appendResultHeader(StringBuilder buffer) {
        buffer.append("RESULT(");
        buffer.append(super.resultMetadata.getText());
        buffer.append(":");
        appendRowText(buffer);
        buffer.append(")");
    }
    
    /**
     * Logs the READ of the current row.
     */
    private final void logRead() {
        logBuffer.setLength(0);
        
        logBuffer.append("READ(");       
        logBuffer.append(super.resultMetadata.getText());
        logBuffer.append(":");
        logBuffer.append(this.recordsRead);
        appendRowFormatted(logBuffer);
        logBuffer.append(")");
        logger.setText(logBuffer.toString());
        logger.logRaw(Level.FINE);
    }
    
    private final void logRetrieve() {
        logger.clear();
        logger.append("RETRIEVE(");
        logger.append(super.resultMetadata.getText());
        logger.append(":");
        logger.append(this.batchCount);
        logger.append(")");
        logger.logRaw(Level.FINE);
    }

    @Override
    public int getColumnType(int idx) {
        MetaColumn column = getColumnInfo(idx);
        return column.getHsqlTypeCode();
    }

    @Override
    public int getPrecision(int idx) {
        MetaColumn column = getColumnInfo(idx);
        return column.getPrecision();
    }

    @Override
    public int getScale(int idx) {
        MetaColumn column = getColumnInfo(idx);
        return column.getScale();
    }

    @Override
    public int getNullability(int idx) {
        MetaColumn column = getColumnInfo(idx);
        return column.isNullable() ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
    }

    @Override
    public int getDisplaySize(int idx) {
        MetaColumn column = getColumnInfo(idx);
        return column.getLength();
    }
    
    @Override
    public String getColumnName(int idx) {
        // Names from the supplied column metadata take precedence over the descriptor names.
        if (columnMetadata != null) {
            return columnMetadata[idx].getText();
        }
        MetaColumn column = getColumnInfo(idx);
        return column.getText();
    }

    /**
     * Not supported; always returns null.
     *
     * @param i index of the column
     * @param columnData metadata for this row
     * @return null
     * @throws PhoenixException
     */
    @Override
    public Object getObjectTyped(int i, ColumnData columnData) throws PhoenixException {
        return null;
    }

    /**
     * Returns the number of records in the current batch.
     *
     * @return the record count or -1 if there are no records
     */
    @Override
    public int getFetchSize() {
        // Gives the size of the current batch only, not the total number of ids.
        return records == null ? -1 : records.size();
    }

    
}
