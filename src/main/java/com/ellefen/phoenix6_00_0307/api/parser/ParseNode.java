/*
 * Declares a node in a parse tree. A node links to its parent, its children and the next node, and
 * reports its arity, count and SQL and Java column types. It can be resolved, checked for required
 * or optional status, and visited with a Collation. It reads one value, many values or its
 * defaults from an AbstractStatement for a given column type.
 */
package com.ellefen.phoenix6_00_0307.api.parser;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;

public interface ParseNode {
	/**
	 * Flag values for hasFlag. FLAG_SINGLE and FLAG_ALT are both 1, so any method taking an int
	 * flag receives the same argument for either name.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_SINGLE = 1;
	public static final int FLAG_ALT = 1;
	public static final int FLAG_DOUBLE = 2;
	public static final int FLAG_TRIPLE = 3;

	public String getName();

	public boolean isSameAs(ParseNode other);

	@Override
	public boolean equals(Object other);

	public int getArity();

	public ParseNode[] getChildren();

	public int getCount();

	public ColumnData getSqlType();

	public boolean isOptional();

	public boolean isRequired();

	public boolean isResolved();

	public void resolve();

	public ParseNode getParent();

	public ParseNode getNext();

	public boolean isTerminal();

	public void setParent(ParseNode parent);

	public void accept(Collation collation);

	public Object readValue(AbstractStatement statement, ColumnData type);

	public Object[] readValues(AbstractStatement statement, ColumnData type);

	public boolean hasFlag(int flag);

	public Object readDefault(AbstractStatement statement) throws PhoenixException;

	public ColumnData getJavaType();

	public Object[] readDefaults(AbstractStatement statement) throws PhoenixException;
}
