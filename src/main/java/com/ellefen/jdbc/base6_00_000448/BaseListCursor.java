package com.ellefen.jdbc.base6_00_000448;

import java.util.List;

/**
 * A cursor over rows the driver holds itself, such as the catalog results it builds; it can
 * move anywhere.
 */
public class BaseListCursor extends BaseCursor {

	private final String[] names;

	private final BaseTypeMetaData[] types;

	private final List<Object[]> rows;

	private int position = -1;

	/**
	 * @param rows the rows, one value per column each, as the result set helper reads them
	 */
	public BaseListCursor(BaseConnection connection, String[] names, BaseTypeMetaData[] types, List<Object[]> rows) {
		super(connection);
		this.names = names;
		this.types = types;
		this.rows = rows;
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public String getColumnName(int index) {
		return names[index];
	}

	@Override
	public BaseTypeMetaData getColumnType(int index) {
		return types[index];
	}

	@Override
	public boolean isEmpty() {
		return rows.isEmpty();
	}

	@Override
	public boolean next() {
		return absolute(position + 1);
	}

	@Override
	public boolean absolute(long position) {
		this.position = (int) Math.min(position, rows.size());
		return this.position < rows.size();
	}

	@Override
	public long getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isLast() {
		return position == rows.size() - 1;
	}

	@Override
	public Object[] getRow() {
		return rows.get(position);
	}

	@Override
	public void close() {
		position = rows.size();
	}
}
