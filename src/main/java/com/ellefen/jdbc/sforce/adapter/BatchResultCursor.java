/*
 * Feeds rows to the query engine from a bulk job's result batches, one RowBatch at a time. isValid
 * is the advance step: it applies any pending offset and row limit held on the session, moves to
 * the next non-empty batch from the BulkJob once the current batch's row count is used up, then
 * reads one row. getValue converts a column of that row through the per-column converters that
 * stop builds. Row counting, not an end signal from the batch, decides when a batch is done, and
 * reset2 closes the job through getColumns and then the current batch's handler.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.PrefetchingCursor;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;

public class BatchResultCursor extends PrefetchingCursor {

        static String revision = "$Revision: #9 $";

        /**
         * The session also holds offset and limit, which isValid reads and rewrites as rows are
         * skipped or the cursor ends.
         */
        protected final SforceSession fetchState;
        protected MetaObject metadata2;
        /**
         * batchRowsRead counts rows consumed or skipped in the current batch, batchRowCount is
         * that batch's declared size, and rowIndex counts rows returned across all batches for the
         * limit check.
         */
        private int batchRowsRead;
        private int batchRowCount;
        private int rowIndex;
        private RowBatch currentBatch = null;
        private boolean exhausted;
        private AbstractValueConverter<?>[] converters;
        private SforceColumnMetaData[] columnDescs = null;
        private BulkJob batches;
        /**
         * Batches are fetched from the job starting at index 2; the batch given to the constructor
         * is read first.
         */
        private int nextBatchIndex = 2;
        private AccessorContext valueReader;
        /**
         * Set once stop has built converters for at least one column, so a cursor started on a
         * null or column-less batch builds them from the first later batch it loads.
         */
        private boolean columnsReady = false;

        public BatchResultCursor(NestedResultSet resultSet, SforceSession session,
                        RowBatch batch, BulkJob batches) {
                super(resultSet, session);

                this.fetchState = session;
                this.batches = batches;
                this.metadata2 = resultSet.getTable().getKind();
                this.valueReader = new AccessorContext(session);
                this.currentBatch = batch;

                // stop must run before any getValue, as it fills converters and columnDescs; with
                // a null batch it does nothing and isValid tries again after loading a batch.
                stop();

                resetBatch(batch);
        }

        private final void stop() {

                if (currentBatch == null)
                        return;
                // The column count is taken from the batch's getRowCount.
                int i, columnCount = currentBatch.getRowCount();

                this.converters = new AbstractValueConverter[columnCount];
                columnDescs = new SforceColumnMetaData[columnCount];

                for (i = 0; i < columnCount; i++) {

                        // Converter and column definition share position i with the batch's
                        // values, which getValue relies on.
                        this.converters[i] = (AbstractValueConverter<?>) super.getConverter(fetchState, i);
                        MetaField col = query.getColumn(i);
                        columnDescs[i] = (SforceColumnMetaData) col.getDefinition();
                }
                if (columnCount > 0)
                        columnsReady = true;
        }

        final void resetBatch(RowBatch batch) {

                batchRowsRead = 0;
                batchRowCount = 0;
                rowIndex = 0;
                // A null batch marks the cursor exhausted at once, so the first isValid returns
                // false.
                if (batch == null) {
                        exhausted = true;
                } else {
                        batchRowCount = batch.getBatchSize();
                        exhausted = false;
                }
        }

        @Override
        public Object getValue(int index) throws PhoenixException {
                // The raw value from the current batch goes with its column definition and the
                // session-bound AccessorContext to that column's converter.
                return converters[index].unsupported(currentBatch.getValue(index),
                                columnDescs[index], valueReader);
        }

        @Override
        public boolean isValid() throws PhoenixException {

                /*********************************************************************************************************/
                /* Skip the rows of a pending offset /* */
                /*********************************************************************************************************/

                if (fetchState.offset > 0) {
                        // Skipped rows are only counted, not read from the batch. Example: offset
                        // 30 against a 200-row batch adds 30 to batchRowsRead and clears the
                        // offset; offset 250 counts all 200 as read and leaves 50 for the next
                        // batch on a later call.
                        if (fetchState.offset > batchRowCount) {
                                int batchPayload = batchRowCount;
                                batchRowsRead += batchPayload;
                                fetchState.setOffset(fetchState.offset
                                                - batchPayload);
                        } else {
                                batchRowsRead += fetchState.offset;
                                fetchState.setOffset(0);
                        }
                }

                /*************************************************************************************************/
                /* Stop once the row limit is reached /* */
                /*************************************************************************************************/

                if (fetchState.limit > 0) {
                        // rowIndex counts rows already returned, so with limit 10 the eleventh
                        // call finds rowIndex 10 and ends the cursor.
                        if (rowIndex == fetchState.limit)
                                exhausted = true;
                }

                /*******************************************************************************************************/
                /* Exit when the cursor is exhausted. /* */
                /*******************************************************************************************************/

                if (exhausted == true) {
                        // The limit is cleared once it has been reached; exhausted stays true, so
                        // later calls keep returning false.
                        fetchState.setLimit(0);
                        if (currentBatch != null)
                                currentBatch.reset2();
                        return false;
                }

                /*****************************************************************************************************/
                /* Go get the next non-empty batch. /* */
                /*****************************************************************************************************/

                if (batchRowsRead >= batchRowCount) {

                        // The spent batch's handler is closed before the next batch is fetched.
                        currentBatch.reset2();

                        // When the job has no batches left, offset and limit are zeroed on the
                        // session just as on exhaustion.
                        if (nextBatchIndex >= batches.getBatches().size()) { // no
                                                                                                                                                        // more
                                                                                                                                                        // batches
                                fetchState.setOffset(0);
                                fetchState.setLimit(0);
                                return false;
                        }

                        do {
                                if (nextBatchIndex >= batches.getBatches().size()) { // no
                                                                                                                                                                // more
                                                                                                                                                                // batches
                                        fetchState.setOffset(0);
                                        fetchState.setLimit(0);
                                        return false;
                                }
                                // Batches of size 0 are passed over; nextBatchIndex always
                                // advances, so no batch is fetched twice.
                                currentBatch = batches.getBatchResult(nextBatchIndex++);

                        } while (currentBatch.getBatchSize() == 0);

                        batchRowsRead = 0;
                        batchRowCount = currentBatch.getBatchSize();

                        if (columnsReady == false)
                                stop();
                }

                // Reads one row into the batch; its return value is ignored because the row counts
                // above decide the end.
                currentBatch.isValid();
                rowIndex++;
                batchRowsRead++;
                return true;
        }

        /**
         * Closes the job: job 1 always, and job 2 only when needsClose reports true; does nothing
         * without a BulkJob.
         */
        private final void getColumns() {

                if (batches == null)
                        return;

                batches.closeJob(1);
                if (batches.needsClose() == true)
                        batches.closeJob(2);
        }

        /**
         * True once no batch is left to read.
         */
        @Override
        public boolean isEmpty2() {
                return exhausted;
        }

        @Override
        public void reset2() throws PhoenixException {

                // The job is closed before the current batch's handler.
                getColumns();

                if (currentBatch != null)
                        currentBatch.reset2();
        }
}
