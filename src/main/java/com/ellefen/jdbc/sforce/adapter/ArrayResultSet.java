/*
 * In-memory cursor over String rows kept in its own list. addRow checks each row's length and
 * widens the column widths, and isValid steps forward one row at a time so that getValue can read
 * it.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.util.ArrayList;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

public class ArrayResultSet extends AbstractResultSet {

	static String revision = "$Revision: #3 $";

	private ArrayList<Object[]> rows2;

	ArrayResultSet(String[] columnNames, SforceErrorMapper context)
	{
		super( columnNames, context );
		rows2 = new ArrayList<Object[]>();
	}

	ArrayResultSet(SforceErrorMapper context)
	{
		super( context );
		rows2 = new ArrayList<Object[]>();
	}

	@Override
	public void addRow(String[] currRow) throws PhoenixException
	{
		if (currRow.length != columnCount)
		{
			throw ErrorFactory.fromCode(5564);
		}

		for (int i = 0; i < columnCount; i++) 
		{
			String element = currRow[i];
			if (element != null)
			{
				int length = element.length();
				// Width tracks the longest non-null cell: a width of 3 followed by the cell
				// "abcde" gives 5, and nulls leave it unchanged.
				if (length >= columnWidths[i])
				{
					columnWidths[i] = length;
				}
			}
		}	
		rows2.add(currRow);
	}

	@Override
	public void reset2() throws PhoenixException
	{
		// Puts the cursor past the last row, so the next isValid returns false.
		rowIndex =  rows2.size();
		currentRow = null;
	}
	
	@Override
	public ArrayList<Object[]> getRows() {
		return rows2;
	}
	
	@Override
	public Object[] getRow(int index) {
		return rows2.get(index);
	}

	/**
	 * Loads the row at rowIndex into currentRow and then advances, so the first call makes row 0
	 * current; it must return true before getValue is used.
	 */
	@Override
	public boolean isValid() throws PhoenixException
	{
		if (rowIndex >= rows2.size())
		{
			return false;
		}
		currentRow = rows2.get(rowIndex);
		++rowIndex;
		return true;
	}

	@Override
	public void setRows(ArrayList<Object[]> rows)
	{
		this.rows2 = rows;
	}
	
	@Override
	public int getFetchSize()
	{
		return rows2 == null ? -1 : rows2.size();
	}
}
