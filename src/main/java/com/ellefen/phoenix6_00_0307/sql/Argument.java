package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;

/**
 * A named, typed value an expression can refer to: a column of a table of the FROM clause (its
 * range and position there), or a parameter of a routine.
 */
public class Argument
{
    public final String name;
    public final ColumnType type;
    private final boolean nullable;

    /**
     * The range the column belongs to; null for a routine parameter.
     */
    final TableRange range;

    /**
     * The position of the column in the rows of its range.
     */
    final int slotIndex;

    /**
     * A column of a range.
     */
    Argument(TableRange range, int slotIndex, String name, ColumnType type, boolean nullable)
    {
        this.range = range;
        this.slotIndex = slotIndex;
        this.name = name;
        this.type = type;
        this.nullable = nullable;
    }

    /**
     * A parameter of a routine.
     */
    Argument(String name, ColumnType type, boolean nullable)
    {
        this(null, -1, name, type, nullable);
    }

    /**
     * Whether null may be given for the value.
     */
    public boolean isNullable()
    {
        return nullable;
    }

    /**
     * Whether the name, qualified by a table name or alias (null for none), names this column.
     * With ignoreCase the names are compared ignoring case.
     */
    boolean matches(String table, String column, boolean ignoreCase)
    {
        if (ignoreCase ? !name.equalsIgnoreCase(column) : !name.equals(column))
            return false;
        return table == null || (range != null && range.isNamed(table, ignoreCase));
    }
}
