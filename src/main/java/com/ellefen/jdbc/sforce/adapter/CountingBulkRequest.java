package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.io.AbstractBulkStatement;
import com.ellefen.phoenix6_00_0307.api.io.AbstractBulkStatement.Descriptor;
import com.ellefen.phoenix6_00_0307.api.io.BatchData;
import com.ellefen.phoenix6_00_0307.api.io.RowError;

import java.util.ArrayList;

/**
 * Runs each batch at once through the session and totals the affected rows; no server-side bulk
 * job is opened or closed.
 */
public class CountingBulkRequest extends AbstractBulkStatement {
    static String revision = "$Revision: #1 $";
    
    private int batchCounter;
    private int rowCount;
    
    protected CountingBulkRequest(RestConnection connection, Descriptor descriptor) {
        super (connection, descriptor);
    }

    /**
     * Batch numbers start at 0 and rise by one per call. Each call adds executeBatch's result to
     * rowCount.
     */
    @Override
    public void addBatch(BatchData batchData)
                        throws PhoenixException {
        // call the batch execute and add the result to the row count
        
        batchData.setBatchNumber(batchCounter++);
        final SforceSession conn = (SforceSession)super.connection;
        rowCount += conn.executeBatch (batchData);
    } 
        
    
    /**
     * completeMode and errorlist are ignored; the total covers every batch added so far.
     */
    @Override
    public int processResults(int completeMode, ArrayList<RowError> errorlist) 
            throws PhoenixException {
    
        super.complete = false;
        return rowCount;    
    } 
        
    @Override
    public int getBatchSize() {
        return 200;
    }
    
   /**
    * Only marks the statement complete; nothing is sent.
    */
   @Override
    public void startJob() throws PhoenixException {
            super.complete = true   ;
    }
    
}
