/*
 * A ValueSource holding distinct values in a HashSet, so duplicates collapse and the order of
 * returned arrays is not fixed. Values are filled with add and emptied with clear. getValues hands
 * them out as an array, converting them to another column type on request, and supportsIndex
 * always answers false.
 */
package com.ellefen.phoenix6_00_0307.api.query;

import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.SessionInfo;
import com.ellefen.phoenix6_00_0307.sql.SqlException;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

import java.util.ArrayList;
import java.util.HashSet;

public class ValueSet implements ValueSource
{ 
    static String REVISION_TAG = "$Revision: #2 $";
    public final int limit;
    /**
     * The type the stored values are in. getValues compares against it by identity to decide
     * whether conversion is needed.
     */
    private final DataType columnData;
    private final HashSet<Object> values = new HashSet<>();


    public ValueSet(int limit, ColumnData columnData)
    { 
        this.limit = limit;
        // The cast means any ColumnData that is not a DataType fails here at construction.
        this.columnData = (DataType) columnData;
    }


    @Override
    public Object getValue(AbstractStatement statement, ColumnData columnData) throws SqlException
    { 
        Preconditions.require(false);
        return getValues(statement, columnData);
    }


    @Override
    public Object getValue(AbstractStatement statement) throws SqlException
    { 
        Preconditions.require(false);
        return getValues(statement);
    }


    @Override
    public Object[] getValues(AbstractStatement statement, ColumnData newColumnData) throws SqlException
    { 
        // A different column type instance causes every non-null value to be converted. Nulls are
        // dropped on this path, though the unconverted path below returns them.
        if (newColumnData != columnData)
        { 
            ArrayList<Object> values1;

            values1 = new ArrayList<>();
            for (Object o : values)
            { 
                if (o != null)
                {
                    try
                    {
                        // A conversion that fails with any error other than the code handled below
                        // leaves the value out, so the result can be shorter than size().
                        o = ((DataType) newColumnData).convert((SessionInfo) statement.getSessionInfo(), o, columnData);
                        values1.add(o);
                    } 
                    catch (SqlException error)
                    {
                        // error -3401 keeps the unconverted value
                        if (error.getErrorCode() == -3401)
                            values1.add(o);
                    } 
                    catch (Exception error)
                    {
                    }
                }
            } 
            return values1.toArray(new Object[values1.size()]);
        } 
        return getValues(statement);
    }


    @Override
    public Object[] getValues(AbstractStatement statement) throws SqlException
    { 
        Object[] result;

        // A fresh array is built on each call, so callers may modify it without touching the set.
        result = new Object[values.size()];
        values.toArray(result);
        return result;
    }


    @Override
    public DataType getDataType()
    {
        return columnData;
    }


    public void add(Object o)
    { 
        values.add(o);
    }


    public void clear()
    { 
        values.clear();
    }


    public int size()
    { 
        return values.size();
    }


    /**
     * The copy holds the same values and column type; later changes to either set do not show in
     * the other.
     */
    @Override
    public ValueSet clone()
    {
        ValueSet copy = new ValueSet(limit, columnData);
        copy.values.addAll(values);
        return copy;
    }


    @Override
    public boolean supportsIndex(int m)
    {
        return false;
    }
}
