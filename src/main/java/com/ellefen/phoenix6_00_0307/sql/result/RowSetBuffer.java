package com.ellefen.phoenix6_00_0307.sql.result;

import com.ellefen.phoenix6_00_0307.sql.rowio.RowReader;
import com.ellefen.phoenix6_00_0307.sql.rowio.RowWriter;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One page of a result's rows with the result's columns. Each column has a name (the label the
 * select list gave it) and an engine type (sql.types; TypeInfo.sqlType is its java.sql.Types
 * code); each row is an Object[] of one value per column in the type's value class (String,
 * Integer, Long, Double, BigDecimal, Boolean, BinaryBuffer, TimeValueImpl, TimestampValueImpl)
 * or null. getStart() is the position in the whole result (0-based) of the page's first row;
 * isLast() tells that no rows follow the page, and getTotal() is then the result's row count
 * (-1 while it is not known).
 *
 * The client hands a buffer to Session.fetchRows or openNavigator and gets the next page in it,
 * so one buffer serves every page of a result.
 */
public class RowSetBuffer
{
    private static final String[] NO_NAMES = new String[0];
    private static final TypeInfo[] NO_TYPES = new TypeInfo[0];

    private String[] names;
    private TypeInfo[] types;
    private final ArrayList<Object[]> rows = new ArrayList<Object[]>();
    private long start;
    private boolean last;
    private long total = -1;

    /**
     * An empty buffer; its columns come with the first page read into it.
     */
    public RowSetBuffer()
    {
        this(NO_NAMES, NO_TYPES);
    }

    public RowSetBuffer(String[] names, TypeInfo[] types)
    {
        this.names = names;
        this.types = types;
    }

    public int getColumnCount()
    {
        return types.length;
    }

    public String getColumnName(int column)
    {
        return names[column];
    }

    public TypeInfo getColumnType(int column)
    {
        return types[column];
    }

    public String[] getColumnNames()
    {
        return names;
    }

    public TypeInfo[] getColumnTypes()
    {
        return types;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Object[] getRow(int index)
    {
        return rows.get(index);
    }

    public long getStart()
    {
        return start;
    }

    public boolean isLast()
    {
        return last;
    }

    public long getTotal()
    {
        return total;
    }

    /**
     * Empties the buffer for a page of the given result, starting at row start.
     */
    public void startPage(String[] names, TypeInfo[] types, long start)
    {
        this.names = names;
        this.types = types;
        this.rows.clear();
        this.start = start;
        this.last = false;
        this.total = -1;
    }

    public void addRow(Object[] row)
    {
        rows.add(row);
    }

    /**
     * Marks the page as the end of the result, which has total rows.
     */
    public void setLast(long total)
    {
        this.last = true;
        this.total = total;
    }

    void write(RowWriter out) throws IOException
    {
        out.writeInt(types.length);
        for (int i = 0; i < types.length; i++)
        {
            out.writeString(names[i]);
            out.writeType(types[i]);
        }
        out.writeLong(start);
        out.writeBoolean(last);
        out.writeLong(total);
        out.writeInt(rows.size());
        for (Object[] row : rows)
        {
            out.writeRow(row, types);
            out.sendPart();
        }
    }

    void read(RowReader in) throws IOException
    {
        int count = in.readInt();
        String[] names = new String[count];
        TypeInfo[] types = new TypeInfo[count];
        for (int i = 0; i < count; i++)
        {
            names[i] = in.readString();
            types[i] = in.readType();
        }
        startPage(names, types, in.readLong());
        boolean last = in.readBoolean();
        long total = in.readLong();
        int rowCount = in.readInt();
        for (int i = 0; i < rowCount; i++)
            rows.add(in.readRow(types));
        if (last)
            setLast(total);
    }
}
