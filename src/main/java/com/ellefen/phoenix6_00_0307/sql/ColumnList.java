package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollection;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

/**
 * An expression of a statement: a value, a column reference, a condition or a routine call, with
 * its operands. The parser builds the tree; collect binds its column references to the columns in
 * scope, prepare works out the types, and evaluate computes the value for the current rows.
 * <p>
 * As a ParseNode it is what SqlParser.describe gives the adapters' DDL readers: getArity is the
 * kind (1 for a literal, 28 for a function like CURRENT_DATE) and hasFlag tests the keyword the
 * node was read from.
 */
public abstract class ColumnList implements ParseNode
{
    /** Kinds. */
    public static final int VALUE = 1,
                            COLUMN = 2,
                            SIMPLE_COLUMN = 5,
                            PARAMETER = 8,
                            VALUE_LIST = 26,
                            FUNCTION = 27,
                            SQL_FUNCTION = 28,
                            IS_NOT_NULL = 39,
                            EQUAL = 40,
                            GREATER_EQUAL = 41,
                            GREATER = 43,
                            SMALLER = 44,
                            SMALLER_EQUAL = 45,
                            NOT_EQUAL = 46,
                            IS_NULL = 47,
                            NOT = 48,
                            AND = 49,
                            OR = 50,
                            LIKE = 53,
                            IN = 54,
                            COUNT = 71,
                            USER_AGGREGATE = 98;

    static final ColumnList[] NO_OPERANDS = new ColumnList[0];

    /**
     * The constant TRUE: the condition of a call or statement that has none.
     */
    public static final ColumnList EMPTY = new SqlValue(Boolean.TRUE, new BooleanType(-1));

    public int kind;
    public ColumnList[] operands = NO_OPERANDS;

    /**
     * The type of the values evaluate returns; null until the node is prepared, except for
     * literals and bound column references.
     */
    public ColumnType columnType;

    /**
     * For a bound column reference: the range (table of the FROM clause) and the column in it.
     */
    public int slot, slotIndex;

    /**
     * The code (SqlStatement) of the keyword the node was read from; 0 for none.
     */
    protected int token;

    /**
     * The collation string comparisons of this node follow; null for that of the operands' types.
     */
    protected Collation collation;

    private ParseNode parent;

    protected ColumnList(int kind)
    {
        this.kind = kind;
    }

    /**
     * Binds the column references of the tree to the columns in scope, argumentList[0] to
     * argumentList[position - 1]. argument, when not null, is the column the value of the whole
     * tree goes to: a '?' marker or NULL standing there takes its type. References that match no
     * column are added to collection, made when null, and the collection is returned; null when
     * every reference was bound. nested is true where aggregate functions may stand (a select
     * list); elsewhere they are refused.
     */
    public ValueCollection collect(ConnectionContext context, Argument argument, int position, Argument[] argumentList,
            ValueCollection collection, boolean nested)
    {
        for (ColumnList operand : operands)
            collection = operand.collect(context, null, position, argumentList, collection, nested);
        return collection;
    }

    /**
     * Works out the types of the tree, operands first; parent is the node this one is an operand
     * of, null at the top.
     */
    public void prepare(ConnectionContext context, ColumnList parent)
    {
        this.parent = parent;
        for (ColumnList operand : operands)
            operand.prepare(context, this);
    }

    /**
     * The value for the current rows, in the class of columnType; null for NULL (and for unknown,
     * for a condition).
     */
    public abstract Object evaluate(ConnectionContext context);

    /**
     * The value converted to type, checked against its length and precision.
     */
    public Object evaluateAs(ConnectionContext context, ColumnType type)
    {
        Object value = evaluate(context);
        if (value == null || type == null)
            return value;
        return type.convert(context, value, columnType);
    }

    /**
     * True when the node, a condition, holds for the current rows.
     */
    public boolean isTrue(ConnectionContext context)
    {
        return Boolean.TRUE.equals(evaluate(context));
    }

    /**
     * True for the constant TRUE, which stands for an absent condition (EMPTY).
     */
    @Override
    public boolean isOptional()
    {
        return false;
    }

    /**
     * Same kind and class with operands that are the same in turn; subclasses compare their own
     * values too.
     */
    @Override
    public boolean isSameAs(ParseNode node)
    {
        if (node == null || node.getClass() != getClass())
            return false;
        ColumnList other = (ColumnList) node;
        if (other.kind != kind || other.operands.length != operands.length)
            return false;
        for (int i = 0; i < operands.length; i++)
        {
            if (!operands[i].isSameAs(other.operands[i]))
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ParseNode && isSameAs((ParseNode) other);
    }

    @Override
    public int hashCode()
    {
        return kind * 31 + operands.length;
    }

    /**
     * The tree for a log or plan listing: one line per node, operands indented below it.
     */
    public String describe(ConnectionContext context, int indent)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < indent; i++)
            text.append(' ');
        text.append(getName()).append(" [kind ").append(kind);
        if (columnType != null)
            text.append(", type ").append(columnType.getTypeCode());
        text.append("]\n");
        for (ColumnList operand : operands)
            text.append(operand.describe(context, indent + 2));
        return text.toString();
    }

    /**
     * The node in SQL, e.g. "NAME", "'abc'", "?", "f(a,b)".
     */
    @Override
    public abstract String getName();

    /**
     * The kind.
     */
    @Override
    public int getArity()
    {
        return kind;
    }

    @Override
    public ParseNode[] getChildren()
    {
        return operands;
    }

    @Override
    public int getCount()
    {
        return operands.length;
    }

    @Override
    public ColumnData getSqlType()
    {
        return columnType;
    }

    /**
     * True when a value must be bound before the tree can be evaluated: it holds a '?' marker.
     */
    @Override
    public boolean isRequired()
    {
        for (ColumnList operand : operands)
        {
            if (operand.isRequired())
                return true;
        }
        return false;
    }

    @Override
    public boolean isResolved()
    {
        return columnType != null;
    }

    /**
     * Prepares the tree in the session running on this thread.
     */
    @Override
    public void resolve()
    {
        prepare(ConnectionContext.current(), null);
    }

    /**
     * The node this one is an operand of; null at the top or before prepare.
     */
    @Override
    public ParseNode getParent()
    {
        return parent;
    }

    /**
     * The operand that follows this one in its parent; null for the last one.
     */
    @Override
    public ParseNode getNext()
    {
        if (!(parent instanceof ColumnList))
            return null;
        ColumnList[] siblings = ((ColumnList) parent).operands;
        for (int i = 0; i < siblings.length - 1; i++)
        {
            if (siblings[i] == this)
                return siblings[i + 1];
        }
        return null;
    }

    @Override
    public boolean isTerminal()
    {
        return operands.length == 0;
    }

    @Override
    public void setParent(ParseNode parent)
    {
        this.parent = parent;
    }

    /**
     * Sets the collation the string comparisons of this node follow.
     */
    @Override
    public void accept(Collation collation)
    {
        this.collation = collation;
    }

    /**
     * The value, evaluated in the statement's session, converted to type (when not null).
     */
    @Override
    public Object readValue(AbstractStatement statement, ColumnData type)
    {
        ConnectionContext context = statement.getSessionInfo();
        Object value = evaluate(context);
        if (value == null || type == null)
            return value;
        return ((DataType) type).convert(context, value, columnType);
    }

    /**
     * The values of a list's items, or the one value of any other node, converted to type.
     */
    @Override
    public Object[] readValues(AbstractStatement statement, ColumnData type)
    {
        if (kind != VALUE_LIST)
            return new Object[] { readValue(statement, type) };
        Object[] values = new Object[operands.length];
        for (int i = 0; i < operands.length; i++)
            values[i] = operands[i].readValue(statement, type);
        return values;
    }

    /**
     * True when the node was read from the keyword with the given code (SqlStatement), e.g.
     * CURRENT_DATE (661) or CURRENT_TIMESTAMP (67).
     */
    @Override
    public boolean hasFlag(int flag)
    {
        return token != 0 && token == flag;
    }

    /**
     * The value of a DEFAULT clause: evaluated without rows, in the node's own type.
     */
    @Override
    public Object readDefault(AbstractStatement statement)
    {
        return readValue(statement, columnType);
    }

    @Override
    public ColumnData getJavaType()
    {
        return columnType;
    }

    /**
     * The defaults of a list's items, or the one default of any other node.
     */
    @Override
    public Object[] readDefaults(AbstractStatement statement)
    {
        if (kind != VALUE_LIST)
            return new Object[] { readDefault(statement) };
        Object[] values = new Object[operands.length];
        for (int i = 0; i < operands.length; i++)
            values[i] = operands[i].readDefault(statement);
        return values;
    }

    /**
     * True when the tree holds an aggregate function.
     */
    boolean hasAggregate()
    {
        if (kind == COUNT || kind == USER_AGGREGATE)
            return true;
        for (ColumnList operand : operands)
        {
            if (operand.hasAggregate())
                return true;
        }
        return false;
    }

    /**
     * True when the tree reads a column of the current rows.
     */
    boolean hasColumn()
    {
        if (kind == COLUMN)
            return true;
        for (ColumnList operand : operands)
        {
            if (operand.hasColumn())
                return true;
        }
        return false;
    }

    /**
     * Marks the fields of the range's table the tree reads.
     */
    void markColumns(TableRange range)
    {
        for (ColumnList operand : operands)
            operand.markColumns(range);
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
