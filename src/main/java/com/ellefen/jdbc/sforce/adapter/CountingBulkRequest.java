package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.BatchRequest;
import com.ellefen.phoenix6_00_0307.api.io.BatchStatement;
import com.ellefen.phoenix6_00_0307.api.io.RowError;

import java.util.ArrayList;

/**
 * Runs each batch at once through the session and totals the affected rows; no server-side bulk
 * job is opened or closed.
 */
public class CountingBulkRequest extends BatchStatement {
    static String revision = "$Revision: #1 $";
    
    private int batchCounter;
    private int rowCount;
    /**
     * The key values of each row added, kept when the options ask for them.
     */
    private final ArrayList<Object> keyRows = new ArrayList<Object>();
    
    protected CountingBulkRequest(RestConnection connection, Options descriptor) {
        super (connection, descriptor);
    }

    /**
     * Batch numbers start at 0 and rise by one per call. Each call adds executeBatch's result to
     * rowCount.
     */
    @Override
    public void addBatch(BatchRequest batchData)
                        throws PhoenixException {
        // call the batch execute and add the result to the row count
        
        batchData.setBatchNumber(batchCounter++);
        final SforceSession conn = (SforceSession)super.connection;
        rowCount += conn.executeBatch (batchData);
        // executeBatch writes the key of each new row into the row itself.
        if (super.descriptor.retainResults) {
            for (Object[] row : batchData.rows) {
                Object[] keys = new Object[batchData.keyIndexes.length];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = row[batchData.keyIndexes[i]];
                }
                keyRows.add(keys);
            }
        }
    } 
        
    
    /**
     * completeMode and errorlist are ignored; the total covers every batch added so far.
     */
    @Override
    public int fetchInto(int completeMode, ArrayList<RowError> errorlist) 
            throws PhoenixException {
    
        super.complete = false;
        return rowCount;    
    } 
        
    /**
     * One Object[] of key values per row, in the order the rows were added; empty unless the
     * options retain results.
     */
    @Override
    public Object[] getRowArray() {
        return keyRows.toArray();
    }

    public int getBatchSize() {
        return 200;
    }
    
   /**
    * Only marks the statement complete; nothing is sent.
    */
   @Override
    public void resolveColumns() throws PhoenixException {
            super.complete = true   ;
    }
    
}
