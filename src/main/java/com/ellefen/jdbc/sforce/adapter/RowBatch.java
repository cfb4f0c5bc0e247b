/*
 * Holds one batch of rows on top of AbstractResultSet, handing reading and closing to a
 * CsvReportParser. addRow checks an incoming row's width against columnCount, widens the recorded
 * column widths and makes the row current, and getValue reads from that current row. isValid
 * always returns true after asking the handler to read, so the caller has to count rows against
 * getBatchSize to know when the batch ends.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class RowBatch extends AbstractResultSet {

        static String revision = "$Revision: #2 $";

        private final CsvReportParser handler;
        private int batchSize;

        public int getBatchSize() {
                return batchSize;
        }

        public void setBatchSize(int batchSize) {
                this.batchSize = batchSize;
        }

        RowBatch(SforceErrorMapper errorMapper, CsvReportParser handler) {
                super(errorMapper);
                // currentRow is sized from columnCount as it stands after the superclass
                // constructor; addRow later replaces this array with the row it receives.
                currentRow = new Object[columnCount];
                this.handler = handler;
        }

        @Override
        public void addRow(String[] row) throws PhoenixException {

                // A row with more or fewer cells than columnCount is rejected with error code 5564
                // before any state changes.
                if (row.length != columnCount)
                        throw ErrorFactory.fromCode(5564);

                for (int i = 0; i < columnCount; i++) {
                        String cell = row[i];
                        if (cell != null) {
                                int width = cell.length();
                                // columnWidths keeps the longest non-null text seen per column:
                                // cells of length 3, then 7, then 5 leave 7; null cells change
                                // nothing.
                                if (width >= columnWidths[i])
                                        columnWidths[i] = width;
                        }
                }
                // The passed array is stored, not copied, so later changes to it show through
                // getValue.
                super.currentRow = row;
        }

        @Override
        public void reset2() throws PhoenixException {
                handler.close();
        }

        @Override
        public boolean isValid() throws PhoenixException {
                handler.readStream();
                return true;
        }

        @Override
        public int getFetchSize() {
                return batchSize;
        }

        @Override
        public Object getValue(int index) throws PhoenixException {
                return currentRow[index];
        }
};
