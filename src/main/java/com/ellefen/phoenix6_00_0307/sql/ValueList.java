package com.ellefen.phoenix6_00_0307.sql;

/**
 * A parenthesized list of values: the list of an IN condition or a row of INSERT ... VALUES. Its
 * value is an Object[] of the values of its items.
 */
public class ValueList extends ColumnList
{
    ValueList(ColumnList[] items)
    {
        super(VALUE_LIST);
        this.operands = items;
    }

    @Override
    public Object evaluate(ConnectionContext context)
    {
        Object[] values = new Object[operands.length];
        for (int i = 0; i < operands.length; i++)
            values[i] = operands[i].evaluate(context);
        return values;
    }

    @Override
    public String getName()
    {
        StringBuilder text = new StringBuilder("(");
        for (int i = 0; i < operands.length; i++)
        {
            if (i > 0)
                text.append(", ");
            text.append(operands[i].getName());
        }
        return text.append(')').toString();
    }
}
