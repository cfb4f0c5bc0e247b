package com.ellefen.phoenix6_00_0307.sql.navigator;

import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.result.RowSetBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.util.ArrayList;

/**
 * Engine-side state of a result the session keeps open for paging: its columns, the iterator
 * its rows come from, and the rows read but not yet dropped. A scrollable result keeps every row
 * read, so any page can be delivered again; a forward-only one drops the rows of each page once
 * it is delivered. At most maxRows rows are delivered (0 for no limit).
 */
public class OpenResult
{
    /**
     * Page size when the statement asked for none.
     */
    public static final int DEFAULT_FETCH_SIZE = 100;

    private final String[] names;
    private final TypeInfo[] types;
    private final RowIterator source;
    private final int fetchSize;
    private final long maxRows;
    private final boolean scrollable;

    /**
     * Rows read from the source; rows.get(i) is the row at position base + i.
     */
    private final ArrayList<Object[]> rows = new ArrayList<Object[]>();
    private long base;
    private boolean exhausted;

    /**
     * Position of the row after the last page delivered.
     */
    private long next;

    /**
     * The call-limit state (CallLimiter.save) the result's rows were last read under; paging
     * continues it.
     */
    public Object limitState;

    public OpenResult(String[] names, TypeInfo[] types, RowIterator source, int fetchSize, long maxRows,
            boolean scrollable)
    {
        this.names = names;
        this.types = types;
        this.source = source;
        this.fetchSize = fetchSize > 0 ? fetchSize : DEFAULT_FETCH_SIZE;
        this.maxRows = maxRows;
        this.scrollable = scrollable;
    }

    /**
     * Fills into with a page: for NEXT the count rows after the last page delivered (count 0:
     * the fetch size), for ABSOLUTE a page of the fetch size starting at row param, for LAST the
     * page of the fetch size that ends the result. A forward-only result raises error 1306 when
     * asked for rows before the last page delivered.
     */
    public void page(int type, long param, RowSetBuffer into)
    {
        int count = fetchSize;
        long from;
        switch (type)
        {
        case ResultNavigator.NEXT:
            from = next;
            if (param > 0)
                count = (int) param;
            break;
        case ResultNavigator.ABSOLUTE:
            from = Math.max(0, param);
            break;
        case ResultNavigator.LAST:
            readUpTo(Long.MAX_VALUE);
            from = Math.max(base, base + rows.size() - count);
            break;
        default:
            throw SqlErrors.createErrorWithArg(1309, "NAVIGATE " + type);
        }
        if (from < base)
            throw SqlErrors.createErrorWithArg(1306, Long.valueOf(from));
        readUpTo(from + count);
        into.startPage(names, types, from);
        long end = Math.min(from + count, base + rows.size());
        for (long i = from; i < end; i++)
            into.addRow(rows.get((int) (i - base)));
        if (exhausted && end >= base + rows.size())
            into.setLast(base + rows.size());
        next = Math.max(end, from);
        if (!scrollable)
        {
            int drop = (int) Math.min(next - base, rows.size());
            rows.subList(0, drop).clear();
            base += drop;
        }
    }

    public void close()
    {
        if (!exhausted)
            source.close();
        exhausted = true;
        rows.clear();
    }

    /**
     * Reads from the source until end rows are known or it has none left.
     */
    private void readUpTo(long end)
    {
        while (!exhausted && base + rows.size() < end)
        {
            if ((maxRows > 0 && base + rows.size() >= maxRows) || !source.next())
            {
                exhausted = true;
                source.close();
            }
            else
            {
                // a copy, since a source may reuse its row array
                rows.add(source.getRow().clone());
            }
        }
    }
}
