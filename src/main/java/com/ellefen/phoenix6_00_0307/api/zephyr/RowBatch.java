/*
 * Holds a batch of rows, the metadata and column fields that describe them, and a row count, and
 * can be passed wherever a BindParameter is accepted.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.BindParameter;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;

public class RowBatch implements BindParameter {
    public MetaObject metadata;
    public MetaField columns[];
    public int rowCount;
    public Object[] rows;
    
    /**
     * Stores the given arrays by reference; rowCount is not checked against rows.
     */
    public RowBatch(EntityMetadata metadata, MetaField fields[], int rowCount, Object rows[] ) {
        this.metadata = metadata;
        this.columns = fields;
        this.rowCount = rowCount;
        this.rows = rows;
    }
    
}
