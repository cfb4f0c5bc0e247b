package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;

import java.util.List;

/**
 * The rows of a result the engine computed, handed to the session for paging.
 */
public class RowList implements RowIterator
{
    private final List<Object[]> rows;
    private int position = -1;

    RowList(List<Object[]> rows)
    {
        this.rows = rows;
    }

    @Override
    public boolean next()
    {
        if (position >= rows.size())
            return false;
        position++;
        return position < rows.size();
    }

    @Override
    public Object[] getRow()
    {
        return rows.get(position);
    }

    @Override
    public void close()
    {
        position = rows.size();
    }
}
