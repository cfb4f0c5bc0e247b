package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

/**
 * Supplies the value, or the values, a filter node compares a column with. The engine's
 * SqlValueSource gives the value of an expression or parameter; ValueSet holds a list of values.
 */
public interface ValueSource
{
    /**
     * @return the value as the source holds it
     */
    Object getValue(AbstractStatement statement) throws SqlException;

    /**
     * @return the value converted to the column's type
     */
    Object getValue(AbstractStatement statement, ColumnData columnData) throws SqlException;

    Object[] getValues(AbstractStatement statement) throws SqlException;

    Object[] getValues(AbstractStatement statement, ColumnData columnData) throws SqlException;

    /**
     * @return the type of the values as the source holds them
     */
    DataType getDataType();

    /**
     * Whether the adapter can read the rows of the value through an index of kind m.
     */
    boolean supportsIndex(int m);
}
