package com.ellefen.phoenix6_00_0307.sql.navigator;

import com.ellefen.phoenix6_00_0307.api.core.Session;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;

/**
 * Client-side cursor over a result the engine keeps open under a result id. It holds one page of
 * rows in a RowSetBuffer and asks the session for the next page (NAVIGATE, type NEXT) when it
 * runs past it, or for the page at a position (ABSOLUTE, LAST) when it is moved there. Positions
 * are 0-based row numbers in the whole result.
 */
public class ResultNavigator implements RowIterator
{
    /**
     * NAVIGATE types: the page after the last one delivered (parameter: its row count, 0 for the
     * result's fetch size), the page starting at a row (parameter: the row's position), the
     * page that ends the result.
     */
    public static final int NEXT = 0,
                            ABSOLUTE = 1,
                            LAST = 2;

    private final Session session;
    private final long resultId;
    private final RowSetBuffer rows;
    private final int fetchSize;
    private long position;
    private boolean closed;

    /**
     * Starts before the first row of the page in rows. fetchSize is the row count asked for with
     * each further page; 0 leaves it to the engine.
     */
    public ResultNavigator(Session session, long resultId, RowSetBuffer rows, int fetchSize)
    {
        this.session = session;
        this.resultId = resultId;
        this.rows = rows;
        this.fetchSize = fetchSize;
        this.position = rows.getStart() - 1;
    }

    public long getResultId()
    {
        return resultId;
    }

    public RowSetBuffer getRowSet()
    {
        return rows;
    }

    /**
     * Position of the current row; -1 before the first one.
     */
    public long getPosition()
    {
        return position;
    }

    @Override
    public boolean next()
    {
        if (closed)
            return false;
        position++;
        if (inPage())
            return true;
        if (position >= pageEnd() && rows.isLast())
        {
            position = pageEnd();
            return false;
        }
        if (position == pageEnd())
            session.fetchRows(resultId, fetchSize, rows);
        else
            session.openNavigator(resultId, ABSOLUTE, (int) position, rows);
        return inPage();
    }

    @Override
    public Object[] getRow()
    {
        return rows.getRow((int) (position - rows.getStart()));
    }

    /**
     * Moves to the row at row; false, leaving the position after the last row, when the result
     * is shorter.
     */
    public boolean absolute(long row)
    {
        position = row;
        if (!inPage())
            session.openNavigator(resultId, ABSOLUTE, (int) row, rows);
        if (inPage())
            return true;
        position = pageEnd();
        return false;
    }

    /**
     * Moves to the last row; false for an empty result.
     */
    public boolean last()
    {
        if (!rows.isLast())
            session.openNavigator(resultId, LAST, fetchSize, rows);
        position = pageEnd() - 1;
        return inPage();
    }

    /**
     * Closes the result in the engine; errors are ignored.
     */
    @Override
    public void close()
    {
        if (!closed)
        {
            closed = true;
            session.closeStatement(resultId);
        }
    }

    private boolean inPage()
    {
        return position >= rows.getStart() && position < pageEnd();
    }

    private long pageEnd()
    {
        return rows.getStart() + rows.getRowCount();
    }
}
