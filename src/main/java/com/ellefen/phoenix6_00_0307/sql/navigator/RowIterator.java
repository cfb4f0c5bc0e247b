package com.ellefen.phoenix6_00_0307.sql.navigator;

/**
 * Forward pass over the rows of a result. A row is an Object[] with one value per column, in the
 * value classes RowSetBuffer lists.
 */
public interface RowIterator
{
    /**
     * Moves to the next row; false once there is none.
     */
    boolean next();

    /**
     * The current row.
     */
    Object[] getRow();

    /**
     * Releases what the rows are read from; next returns false afterwards.
     */
    void close();
}
