/*
 * Base cursor over rows of text. It keeps the column names, parallel per-column arrays (widths,
 * precisions, scales, types and value converters), the rows, and the current cursor position that
 * subclasses move. Every converter starts as ColumnTypes.stringAccessor and can be replaced per
 * column, and getValue passes the current row's cell through that converter. The column arrays
 * exist only once the names are known, through the two-argument constructor or setColumnNames, so
 * no column accessor may run before then.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.ResultCursor;

public abstract class AbstractResultSet implements ResultCursor
{
	static String revision = "$Revision: #1 $";
	
	SforceErrorMapper context;

	String[] columnNames;
	int columnCount;
	int[] columnWidths;
	ArrayList<Object[]> rows = new ArrayList<Object[]>();

	/**
	 * Cursor position and the row it last loaded; subclasses advance them, and getValue reads
	 * currentRow.
	 */
	int rowIndex;
	Object[] currentRow;

	int[] columnPrecisions;
	int[] columnScales;
	int[] columnNullability;
	int[] columnDisplaySizes;
	AbstractValueConverter<?>[] columnConverters;

	AbstractResultSet(SforceErrorMapper context)
	{
		this.context = context;
	}
	
	AbstractResultSet(String[] columnNames, SforceErrorMapper context)
	{
		this.columnNames = columnNames;
		this.context = context;
	
		columnCount = columnNames.length;

		columnWidths = new int[columnCount];
		
		columnPrecisions = new int[columnCount];
		columnScales = new int[columnCount];
		columnNullability = new int[columnCount];
		columnDisplaySizes = new int[columnCount];
		
		columnConverters =
			new AbstractValueConverter<?>[columnCount];
		Arrays.fill( columnConverters, ColumnTypes.stringAccessor );
	}
	
	abstract public void addRow(String[] currRow) throws PhoenixException;
	
	/**
	 * Used when the names arrive with the data, as with a header record; calling it again
	 * reallocates every array, discarding widths, types and converters set so far.
	 */
	final void setColumnNames(String[] columnNames)
	{
		this.columnNames = columnNames;
		columnCount = columnNames.length;

		columnWidths = new int[columnCount];
		
		columnPrecisions = new int[columnCount];
		columnScales = new int[columnCount];
		columnNullability = new int[columnCount];
		columnDisplaySizes = new int[columnCount];
		
		columnConverters =
				new AbstractValueConverter<?>[columnCount];
		Arrays.fill( columnConverters, ColumnTypes.stringAccessor );
	}
	
	/**
	 * The cell is cast to String, so rows must hold strings or nulls; index is zero-based into
	 * currentRow.
	 */
	@Override
	public Object getValue(int index) throws PhoenixException
	{
		return columnConverters[index].parseCharSequence
			((String)currentRow[index], null, null);
	}

	public ArrayList<Object[]> getRows() {
		return rows;
	}
	
	public Object[] getRow(int index) {
		return rows.get(index);
	}
	
	/**
	 * Returns columnCount, which comes from the length of the column names.
	 */
	@Override
	public int getRowCount()
	{
		return columnCount;
	}
	
	@Override
	public String getColumnName(int index)
	{
		return columnNames[index];
	}
	
	@Override
	public int getScale(int index)
	{
		return columnScales[index];
	}
	
	public void setColumnPrecision(int index, int value)
	{
		columnPrecisions[index] = value;
	}
	
	@Override
	public int getNullability(int index)
	{
		// The rows come with no nullability of their columns.
		return ResultSetMetaData.columnNullableUnknown;
	}
	
	public void setColumnScale(int index, int value)
	{
		columnScales[index] = value;
	}
	
	@Override
	public int getDisplaySize(int index)
	{
		return columnWidths[index];
	}
	
	/**
	 * Reads the value stored by setColumnSqlType.
	 */
	@Override
	public int getColumnType(int index)
	{
		return columnNullability[index];
	}
	
	@Override
	public int getPrecision(int index)
	{
		return columnPrecisions[index];
	}
	
	public void setColumnSqlType(int index, int value)
	{
		columnNullability[index] = value;
	}

	public void setColumnTypeId(int index, int value)
	{
		columnDisplaySizes[index] = value;
	}
	
	public AbstractValueConverter<?> getColumnConverter(int index)
	{
		return columnConverters[index];
	}
	
	public void setColumnConverter(int index,
		AbstractValueConverter<?> converter)
	{
		columnConverters[index] = converter;
	}
	
	/**
	 * A column whose width is still 0, such as one with only null or empty cells or no rows at
	 * all, gets width 4, so getDisplaySize then reports 4 for it.
	 */
	final void applyMinimumWidths() throws PhoenixException
	{
		for (int i = 0; i < columnCount; i++)
		{
			if (columnWidths[i] == 0)
			{
				columnWidths[i] = 4;
			}
		}
	}

	public void setRows(ArrayList<Object[]> rows)
	{
		this.rows = rows;
	}
}
