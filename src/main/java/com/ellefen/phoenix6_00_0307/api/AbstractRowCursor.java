/*
 * Walks the rows of a nested result set and turns each one into flat per-column DataNode values.
 * Byte-encoded MetaPath paths are followed by decodeValue from the shared RowValue down through
 * UDT, row, tuple, set, map and list levels, and the position at each level is kept in a stack of
 * StackFrame objects. When a row path is present, readRow decodes it, fillRow decodes every column
 * path beneath the result, and advanceStack steps the innermost collection that still has
 * elements, so one fetched row can yield several output rows. isValid skips startOffset rows,
 * stops at endOffset and logs each row at FINEST, while subclasses supply data through fetchRow.
 */
package com.ellefen.phoenix6_00_0307.api;

import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.api.data.ContainerNode;
import com.ellefen.phoenix6_00_0307.api.data.DataNode;
import com.ellefen.phoenix6_00_0307.api.data.ListValue;
import com.ellefen.phoenix6_00_0307.api.data.MapValue;
import com.ellefen.phoenix6_00_0307.api.data.NamedContainer;
import com.ellefen.phoenix6_00_0307.api.data.RowValue;
import com.ellefen.phoenix6_00_0307.api.data.SetValue;
import com.ellefen.phoenix6_00_0307.api.data.TupleValue;
import com.ellefen.phoenix6_00_0307.api.data.UdtValue;
import com.ellefen.phoenix6_00_0307.api.data.ValueFactory;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.NestingMode;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaPath;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaTable;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import com.ellefen.phoenix6_00_0307.sql.types.SqlTypeSpec;

import java.util.Map;
import java.util.logging.Level;

public abstract class AbstractRowCursor extends PrefetchingCursor
{
	protected final LogBuilder log;
	/**
	 * Child cursors returned by getStream and counted by getFieldCount; setRowData hands each of
	 * them the same RowValue.
	 */
	protected AbstractRowCursor[] children = null;
	/**
	 * One slot per column plus one per entry of q.columnNames; a null slot makes getValue and
	 * getObjectTyped return null.
	 */
	protected final DataNode[] values;
	/**
	 * When set, readRow keeps decoding the current rowData and never calls fetchRow, so running
	 * out of combinations drains the cursor.
	 */
	protected boolean deferred;
	private RowValue rowData;

	/**
	 * Path from the table spec to the row-level value; null means each fetched row maps straight
	 * to one output row.
	 */
	private byte[] encodedRow;
	private StackFrame[] stack = null;
	/**
	 * Result of decoding the row path; advanceStack sets it to null so that readRow decodes it
	 * again for the next combination.
	 */
	private DataNode decodedRow;
	/**
	 * When true after fetchRow, readRow returns the row without decoding or filling values.
	 */
	protected boolean empty;
	/**
	 * Depth at which the row path stopped; fillRow resumes the column paths from this frame.
	 */
	private int savedDepth;
	/**
	 * Index of the current frame during decodeValue; each nested call raises it and its finally
	 * block lowers it again.
	 */
	private int depth;
	/**
	 * In UNWIND mode, missing values become typed NULL placeholders instead of null.
	 */
	private final boolean unwind;
	protected final QueryCursor parameters;

	/**
	 * Indexed by the type tag read from a path; index 0 gives null.
	 */
	private static final DataNode[] NULL_VALUES = {
		null,
		new UdtValue("NULL"),
		new UdtValue("NULL"),
		new TupleValue("NULL"),
		new SetValue("NULL"),
		new ListValue("NULL"),
		new MapValue("NULL")
	};

	/**
	 * Iteration state for one nesting level of the row being decoded.
	 */
	static private class StackFrame
	{
		/**
		 * Container iterated at this level; it stays fixed until clear() runs.
		 */
		DataNode value;
		int count;
		/**
		 * Set when a list path names a fixed element, so this level yields exactly one value.
		 */
		boolean forced;

		/**
		 * A list of 3 gives 3, so count runs 0, 1, 2; a forced frame or a non-container gives 1,
		 * and an empty frame gives 0, which advanceStack skips.
		 */
		final int getCount()
		{
			if (this.forced) return 1;
			if (this.value == null) return 0;
			int ord = this.value.getType().ordinal();
			if (ord > DataType.SCALAR_LIMIT && ord < DataType.OPAQUE_LIMIT)
				return ((ContainerNode)this.value).size();
			return 1;
		}

		final void initValue(DataNode v)
		{
			// An existing value is kept, so decoding the same path again during iteration does not
			// reset count.
			if (this.value == null)
			{
				this.value = v;
				this.count = 0;
			}
		}

		final void clear()
		{
			this.value = null;
			this.count = 0;
			this.forced = false;
		}
	}

	/**
	 * The stack gets one frame more than the deepest path; a row path of depth 2 with column paths
	 * of depth 1 and 3 gives 4 frames.
	 */
	public AbstractRowCursor(NestedResultSet q, RestConnection connection, QueryCursor parameters)
	{
		super(q, connection);
		this.log = ((AbstractStatement)connection).traceLog;
		this.parameters = parameters;
		MetaTable tableInfo = (q).getTable();
		int maxDepth = 0;

		MetaPath spec = this.getTableInfo(tableInfo);
		this.unwind = tableInfo.getOptions() == NestingMode.UNWIND;

		if (spec != null)
		{
			this.encodedRow = spec.getBytes();
			maxDepth = spec.getDepth();
		}
		else
			this.encodedRow = null;

		int ncols = this.getRowCount();

		for (int processedColumns = 0; processedColumns < ncols; ++processedColumns)
		{
			MetaField col = super.query.getColumn(processedColumns);
			MetaPath ki = this.getFieldInfo(col);

			if (maxDepth < ki.getDepth()) maxDepth = ki.getDepth();
		}

		++maxDepth; // frame 0 holds the row itself

		this.stack = new StackFrame[maxDepth];

		for (int i = 0; i < maxDepth; ++i)
			this.stack[i] = new StackFrame();

		if (null == q.columnNames)
			this.values = new DataNode[this.getRowCount()];
		else
			this.values = new DataNode[this.getRowCount() + q.columnNames.length];
	}

	/**
	 * Hook for choosing the row path; subclasses may override it.
	 */
	protected MetaPath getTableInfo(MetaTable t)
	{
		return t.getSpec();
	}

	/**
	 * Hook for choosing each column's path.
	 */
	protected MetaPath getFieldInfo(MetaField v)
	{
		return v.getKindInfo();
	}

	@Override
	public AbstractRowCursor getStream(int index) throws PhoenixException
	{
		return this.children[index];
	}

	@Override
	public int getFieldCount()
	{
		return this.children.length;
	}

	@Override
	public Object getValue(int index) throws PhoenixException
	{
		if (this.values[index] == null) return null;
		try
		{
			// The column definition turns the node into a Java value; other exceptions are wrapped
			// with code 9925.
			return super.query.getColumn(index).readValue(super.connection, this.values[index]);
		}
		catch (PhoenixException err)
		{
			throw err;
		}
		catch (Exception err)
		{
			throw ErrorFactory.fromConnectionAndCause(null, err, 9925);
		}
	}

	@Override
	public Object getObjectTyped(int index, ColumnData type) throws PhoenixException
	{
		DataNode val = this.values[index];

		if (val == null) return null;
		try
		{
			// The requested type's converter uses its precision and scale, which requires the type
			// to be a SqlTypeSpec.
			return DataType.fromCode(type.getTypeCode()).getConverter().convert(super.connection, null, val, ((SqlTypeSpec)type).precision, ((SqlTypeSpec)type).scale);
		}
		catch (PhoenixException err)
		{
			throw err;
		}
		catch (Exception err)
		{
			throw ErrorFactory.fromConnectionAndCause(null, err, 9925);
		}
	}

	/**
	 * Clears drained, the decoded row and all frames, so the next read starts again from the first
	 * combination.
	 */
	public void stop()
	{
		super.drained = false;
		this.decodedRow = null;
		this.clearFrom(0);
	}

	private final void clearFrom(int frame)
	{
		for (int i = frame; i < this.stack.length; ++i)
			this.stack[i].clear();
	}

	private final DataNode defaultValueAt(int d)
	{
		if (this.unwind)
			return AbstractRowCursor.NULL_VALUES[d];
		return null;
	}

	/**
	 * A null source starts at rowData in frame 0 without raising depth. Each step reads a name
	 * segment for UDT and row, or an index varint for tuple, map and list, then a type tag varint,
	 * selects the child and recurses. At the end of the path, column decoding (emptyOK) returns
	 * the container rendered as a string and clears frames from here. Row decoding records
	 * savedDepth and returns the container, or null for an empty set, map or list.
	 */
	protected DataNode decodeValue(byte[] data, int off, DataNode source, boolean emptyOK)
	{
		DataType ty;
		int count;
		ContainerNode container = null;
		DataNode entry = null;
		int vignore = -1;

		if (source == null)
		{
			ty = DataType.Row;
			source = this.rowData;
			this.stack[0].initValue(source);
		}
		else
		{
			++this.depth;
			ty = source.getType();
			this.stack[this.depth].initValue(source);
		}

		try
		{
			boolean forced = false;

			if (ty == DataType.UDT || ty == DataType.Row)
			{
				if (off == data.length)
				{
					if (emptyOK)
					{
						StringBuilder sb = ((NamedContainer)source).appendTo(new StringBuilder(), false);

						if (source == this.stack[this.depth].value)
							this.clearFrom(this.depth);
						return ValueFactory.INSTANCE.ofUnnamedString(sb);
					}
					else
					{
						this.savedDepth = this.depth;
						return source;
					}
				}

				String name = new String(MetaPath.readSegment(data, off));
				off += MetaPath.segmentSize(data, off);
				vignore = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);
				// A "~" segment with tag 6 yields the whole UDT or row as a map rather than a
				// named child.
				if (vignore == 6 && name.equals("~"))
				{
					entry = ((NamedContainer)source).toMap();
				}
				else
				{
					entry = ((NamedContainer)source).findByName(name);
				}
			}
			else if (ty == DataType.Tuple)
			{
				TupleValue tuple = (TupleValue)source;

				if (off == data.length)
				{
					if (emptyOK)
					{
						StringBuilder sb = tuple.appendTo(new StringBuilder(), false);

						if (source == this.stack[this.depth].value)
							this.clearFrom(this.depth);
						return ValueFactory.INSTANCE.ofUnnamedString(sb);
					}
					else
					{
						this.savedDepth = this.depth;
						return source;
					}
				}

				int idx = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);
				vignore = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);

				if (tuple.size() == 0)
					return null;
				else
				{
					entry = ((NamedContainer)source).getChild(idx);
				}
			}
			else if (ty == DataType.Set)
			{
				container = (ContainerNode)source;

				if (off == data.length)
				{
					if (emptyOK)
					{
						StringBuilder sb = container.appendTo(new StringBuilder(), false);

						if (source == this.stack[this.depth].value)
							this.clearFrom(this.depth);
						return ValueFactory.INSTANCE.ofUnnamedString(sb);
					}
					else
					{
						this.savedDepth = this.depth;
						if (container.size() == 0)
							return null;
						else
							return source;
					}
				}

				vignore = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);
				// Sets have no index segment; the element is taken at the frame's count, so
				// advanceStack iterates the set.
				entry = ((ContainerNode)source).getChild(this.stack[this.depth].count);
			}
			else if (ty == DataType.Map)
			{
				container = (ContainerNode)source;

				if (off == data.length)
				{
					if (emptyOK)
					{
						StringBuilder sb = container.appendTo(new StringBuilder(), false);

						if (source == this.stack[this.depth].value)
							this.clearFrom(this.depth);
						return ValueFactory.INSTANCE.ofUnnamedString(sb);
					}
					else
					{
						this.savedDepth = this.depth;
						if (container.size() == 0)
							return null;
						else
							return source;
					}
				}

				int idx = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);
				vignore = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);

				if (container.size() == 0)
					return null;
				// The map entry is chosen by the frame's count and idx picks a part within it. A
				// missing part clears deeper frames, and otherwise the tag becomes the actual type
				// of the part.
				entry = ((NamedContainer)((ContainerNode)source).getChild(this.stack[this.depth].count)).getChild(idx);
				if (entry == null)
					this.clearFrom(this.depth + 1);
				else
					vignore = entry.getType().ordinal();
			}
			else if (ty == DataType.List)
			{
				container = (ContainerNode)source;

				if (off == data.length)
				{
					if (emptyOK)
					{
						StringBuilder sb = container.appendTo(new StringBuilder(), false);

						if (source == this.stack[this.depth].value)
							this.clearFrom(this.depth);
						return ValueFactory.INSTANCE.ofUnnamedString(sb);
					}
					else
					{
						this.savedDepth = this.depth;
						if (container.size() == 0)
							return null;
						else
							return source;
					}
				}

				int idx = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);
				vignore = MetaPath.readVarInt(data, off);
				off += MetaPath.varIntSize(data, off);

				// POSITION_TAG returns the current iteration position as a value. idx 0 iterates
				// by count, while idx n picks element n-1 and forces the frame, so idx 3 reads
				// element 2 and gives null when the list has two elements or fewer.
				if (vignore == DataType.POSITION_TAG)
					return ValueFactory.INSTANCE.create(null, DataType.Position, this.stack[this.depth].count);
				else if (container.size() == 0)
					return null;
				else if (idx == 0)
					entry = container.getChild(this.stack[this.depth].count);
				else
				{
					--idx;
					forced = true;
					this.stack[this.depth].forced = true;
					if (idx >= container.size())
						return null;
					else
						entry = container.getChild(idx);
				}
			}

			// empty collections below this level count as missing
			if (entry != null && vignore > DataType.SCALAR_LIMIT && vignore < DataType.OPAQUE_LIMIT && !forced)
			{
				// A UDT wrapper is unwrapped before the empty-collection test; forced list
				// elements are exempt from the test.
				if (entry.getType() == DataType.UDT)
					entry = ((UdtValue)entry).unwrap();
				if (entry.getType().isCollection() && ((ContainerNode)entry).size() == 0)
				{
					if (container == source)
					{
						Object ignored = null;
					}
					entry = null;
				}
			}

			// Column paths return null for a missing value; the row path returns the placeholder
			// for the tag and records where it stopped.
			if (entry == null)
			{
				if (!emptyOK)
				{
					entry = this.defaultValueAt(vignore);
					this.savedDepth = this.depth;
				}
				return entry;
			}
			else if (vignore >= DataType.OPAQUE_LIMIT)
				return entry;

			// A POLYMORPHIC tag is followed by the expected type. Decoding continues only if the
			// entry has that type, opaque types return the entry, and anything else gives the
			// placeholder for the expected type.
			if (vignore == DataType.POLYMORPHIC)
			{
				count = MetaPath.readVarInt(data, off);
				if (entry.getType().ordinal() >= DataType.OPAQUE_LIMIT && count >= DataType.OPAQUE_LIMIT)
					return entry;
				if (entry.getType().ordinal() == count)
					return this.decodeValue(data, off + MetaPath.varIntSize(data, off), entry, emptyOK);
				return this.defaultValueAt(count);
			}

			return this.decodeValue(data, off, entry, emptyOK);
		}
		finally
		{
			// Restores depth for every call except the row-level entry.
			if (ty != DataType.Row)
				--this.depth;
		}
	}

	/**
	 * Works like an odometer from the innermost frame outward. With an outer list of 2 and an
	 * inner list of 3, counts (0,2) roll the inner frame over: it is cleared, the outer moves to 1
	 * and true is returned. The next decode fills the inner frame with the new inner list, and
	 * false is returned only when every frame is exhausted.
	 */
	private final boolean advanceStack()
	{
		for (int i = this.stack.length - 1; i >= 0; --i)
		{
			int lim = this.stack[i].getCount();

			if (lim <= 0) continue;
			if (lim > ++this.stack[i].count) return true;
			this.decodedRow = null;
			this.clearFrom(i);
		}
		return false;
	}

	@Override
	public final boolean isValid()
	{
		if (super.drained)
		{
			if (this.log.isFinest())
			{
				this.log.clear();
				this.log.addField("status", (Object)"closed");
				this.log.log(Level.FINEST, "read");
			}
			return false;
		}

		// Leading rows are consumed through readRow and not counted in pending.
		while (super.startOffset > 0)
		{
			if (!this.readRow())
			{
				if (this.log.isFinest())
				{
					this.log.clear();
					this.log.addField("status", (Object)"skipped");
					this.log.log(Level.FINEST, "read");
				}
				return false;
			}
			--super.startOffset;
		}

		// pending counts the rows handed out; reaching endOffset drains the cursor.
		if (super.pending >= super.endOffset)
		{
			super.drained = true;
			if (this.log.isFinest())
			{
				this.log.clear();
				this.log.addField("status", (Object)"closing");
				this.log.log(Level.FINEST, "read");
			}
			return false;
		}

		if (this.readRow())
		{
			++super.pending;
			if (this.log.isFinest())
			{
				this.log.clear();
				this.log.addLongField("row", super.pending);
				this.log.openGroup("row");

				int idx = 0;
				// Slots without a node are logged with an empty name; getValue converts each value
				// for the log.
				for (DataNode v: this.values)
				{
					if (v == null)
						this.log.addField("", this.getValue(idx++));
					else
						this.log.addField(v.getName(), this.getValue(idx++));
				}

				this.log.closeGroup();
				this.log.log(Level.FINEST, "read");
			}
			return true;
		}
		else
		{
			if (this.log.isFinest())
			{
				this.log.clear();
				this.log.addField("status", (Object)"not found");
				this.log.log(Level.FINEST, "read");
			}
			return false;
		}
	}

	private final boolean readRow()
	{
		if (super.drained)
			return false;

		if (this.deferred)
		{
			// Advances until the row path yields a value; without fetchRow, exhaustion means
			// drained.
			while (this.decodedRow == null)
			{
				this.decodedRow = this.decodeValue(this.encodedRow, 0, null, false);
				if (this.decodedRow == null)
				{
					if (!this.advanceStack())
					{
						super.drained = true;
						return false;
					}
				}
			}

			this.fillRow();
			// Advancing after fillRow prepares the next combination; this row is still returned
			// even if it was the last.
			if (!this.advanceStack())
				super.drained = true;
			return true;
		}
		else if (this.encodedRow != null)
		{
			// A new row is fetched only after the previous one is used up.
			if (this.rowData == null)
			{
				if (!this.fetchRow())
				{
					super.drained = true;
					return false;
				}
			}

			if (this.empty)
			{
				this.rowData = null;
				return true;
			}

			while (this.decodedRow == null)
			{
				this.decodedRow = this.decodeValue(this.encodedRow, 0, null, false);
				if (this.decodedRow == null)
				{
					// All combinations ran out without a value, so the next row is fetched and
					// decoding is retried.
					if (!this.advanceStack())
					{
						this.rowData = null;
						if (!this.fetchRow())
						{
							super.drained = true;
							return false;
						}
					}
				}
			}

			this.fillRow();
			if (!this.advanceStack())
			{
				// Clearing rowData makes the next call fetch a new row.
				this.rowData = null;
			}

			return true;
		}
		else
		{
			// Without a row path, each fetch produces exactly one output row.
			if (!this.fetchRow())
			{
				super.drained = true;
				return false;
			}
			if (this.empty)
			{
				this.rowData = null;
				return true;
			}
			else
				return this.fillRow();
		}
	}

	/**
	 * Parameters are used only when the map is non-empty. For each column an echoed parameter or
	 * default wins. In deferred mode, flag-17 columns decode from the row root, columns have null
	 * when there is no decoded row, and all others decode beneath decodedRow.
	 */
	private final boolean fillRow()
	{
		int ncols = this.getRowCount();
		Map<MetaField, Object> pmap = null;

		if (parameters != null && parameters.getParameters() != null && !parameters.getParameters().isEmpty())
			pmap = parameters.getParameters();

		if (this.deferred)
		{
			for (int processedColumns = 0; processedColumns < ncols; ++processedColumns)
			{
				MetaField col = super.query.getColumn(processedColumns);
				MetaPath ki = this.getFieldInfo(col);
				DataNode v = this.getParameterValue(col, pmap);

				if (v != null)
				{
					this.values[processedColumns] = v;
				}
				else if (col.isFlagBit17())
				{
					// Paths from the row root start at frame 0.
					this.depth = 0;
					this.values[processedColumns] = this.decodeValue(ki.getBytes(), 0, null, true);
				}
				else if (this.decodedRow == null)
					this.values[processedColumns] = null;
				else
				{
					// decodeValue increments depth before use, so savedDepth - 1 resumes in the
					// frame where the row path stopped. The column path is read from offset
					// encodedRow.length, below decodedRow.
					this.depth = this.savedDepth - 1;
					this.values[processedColumns] = this.decodeValue(ki.getBytes(), this.encodedRow.length, this.decodedRow, true);
					// Resets depth so the next column starts clean.
					this.depth = 0;
				}
			}
		}
		else
		{
			for (int processedColumns = 0; processedColumns < ncols; ++processedColumns)
			{
				MetaField col = super.query.getColumn(processedColumns);
				MetaPath ki = this.getFieldInfo(col);
				DataNode v = this.getParameterValue(col, pmap);

				if (v != null)
					this.values[processedColumns] = v;
				else
				{
					DataNode u = this.decodeValue(ki.getBytes(), 0, null, true);

					try
					{
						// A failed store is reported as 9947 with the value's type, the column's
						// type and owner.column.
						this.values[processedColumns] = u;
					}
					catch (ArrayStoreException mismatch)
					{
						throw ErrorFactory.fromConnectionWithArgs(null, mismatch, 9947, new Object[] {u.getType().name(), col.getDataType().name(), col.getOwner().getText() + '.' + col.getText()});
					}
				}
			}
		}

		return true;
	}

	/**
	 * Only echoed columns take this path: a bound parameter becomes a typed node, otherwise the
	 * definition's default becomes a string node, and null leaves the column to be decoded from
	 * data.
	 */
	private final DataNode getParameterValue(MetaField col, Map<MetaField, Object> pmap)
	{
		if (!((ColumnMetaData)col.getDefinition()).isEchoed())
			return null;

		if (pmap != null)
		{
			Object v = pmap.get(col);

			if (v != null)
				return ValueFactory.INSTANCE.create(col.getDefinition().getText(), col.getDataType(), v);
		}

		String defaultVal = col.getDefinition().getDefaultValue();

		if (defaultVal != null)
			return ValueFactory.INSTANCE.ofString(col.getDefinition().getText(), defaultVal);
		else
			return null;
	}

	/**
	 * Creates fresh row data, shares it with the child cursors and returns it.
	 * @return the row
	 */
	protected RowValue getRowData()
	{
		this.setRowData(new RowValue());
		return this.rowData;
	}

	/**
	 * Sets the row data recursively, so grandchildren share the same row too.
	 */
	private void setRowData(RowValue rd)
	{
		this.rowData = rd;
		if (this.children != null)
		{
			for (AbstractRowCursor r: this.children)
				r.setRowData(rd);
		}
	}

	/**
	 * Fetches the next row into the row data.
	 * @return false when no further row is available
	 */
	protected abstract boolean fetchRow();
}
