package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.query.ValueSource;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

/**
 * The value of an expression or parameter of a statement, as the engine computed it, for a
 * filter node pushed down to the api layer: one value held in its engine type.
 */
public class SqlValueSource implements ValueSource
{
    private final Object value;
    private final DataType type;

    public SqlValueSource(Object value, DataType type)
    {
        this.value = value;
        this.type = type;
    }

    @Override
    public Object getValue(AbstractStatement statement)
    {
        return value;
    }

    /**
     * The value converted to the column's type, which must be an engine type.
     */
    @Override
    public Object getValue(AbstractStatement statement, ColumnData columnData)
    {
        if (value == null || columnData == type)
            return value;
        return ((DataType) columnData).convertFrom(statement.getSessionInfo(), value, type);
    }

    @Override
    public Object[] getValues(AbstractStatement statement)
    {
        return new Object[] { getValue(statement) };
    }

    @Override
    public Object[] getValues(AbstractStatement statement, ColumnData columnData)
    {
        return new Object[] { getValue(statement, columnData) };
    }

    @Override
    public DataType getDataType()
    {
        return type;
    }

    /**
     * A single value can be looked up through an index, unless it is null.
     */
    @Override
    public boolean supportsIndex(int m)
    {
        return value != null;
    }
}
