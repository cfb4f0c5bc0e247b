package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.DataType;

import java.math.BigDecimal;

/**
 * A condition of a WHERE clause, evaluated in three-valued logic (TRUE, FALSE, null for unknown):
 * the comparisons (=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=), LIKE (operands value, pattern and an
 * optional escape), IN (operands value and a VALUE_LIST), IS NULL, IS NOT NULL, NOT, AND, OR.
 * <p>
 * Values of different classes are brought together before they are compared: a value that is not
 * read from a column is converted to the type of the column it is compared with, a string to the
 * type of the other value, and numbers are compared by value. Strings are compared with case when
 * the collation of the node or of a column's type respects case, ignoring it otherwise.
 */
public class Condition extends ColumnList
{
    Condition(int kind, ColumnList... operands)
    {
        super(kind);
        this.operands = operands;
    }

    /**
     * The comparison kind with its operands swapped: a &lt; b is b &gt; a.
     */
    static int mirror(int kind)
    {
        switch (kind)
        {
        case GREATER:
            return SMALLER;
        case SMALLER:
            return GREATER;
        case GREATER_EQUAL:
            return SMALLER_EQUAL;
        case SMALLER_EQUAL:
            return GREATER_EQUAL;
        default:
            return kind;
        }
    }

    /**
     * A '?' marker or NULL compared with a value takes the type of that value.
     */
    @Override
    public void prepare(ConnectionContext context, ColumnList parent)
    {
        super.prepare(context, parent);
        switch (kind)
        {
        case EQUAL:
        case GREATER_EQUAL:
        case GREATER:
        case SMALLER:
        case SMALLER_EQUAL:
        case NOT_EQUAL:
        case LIKE:
            takeType(operands[1], operands[0].columnType);
            takeType(operands[0], operands[1].columnType);
            break;
        case IN:
            for (ColumnList item : operands[1].operands)
                takeType(item, operands[0].columnType);
            break;
        default:
            break;
        }
        columnType = SqlValue.BOOLEAN_TYPE;
    }

    private static void takeType(ColumnList node, ColumnType type)
    {
        if (type != null && node.kind == PARAMETER && ((SqlValue) node).value == null)
            node.columnType = type;
    }

    @Override
    public Object evaluate(ConnectionContext context)
    {
        switch (kind)
        {
        case AND:
        {
            boolean unknown = false;
            for (ColumnList operand : operands)
            {
                Object value = operand.evaluate(context);
                if (Boolean.FALSE.equals(value))
                    return Boolean.FALSE;
                if (value == null)
                    unknown = true;
            }
            return unknown ? null : Boolean.TRUE;
        }
        case OR:
        {
            boolean unknown = false;
            for (ColumnList operand : operands)
            {
                Object value = operand.evaluate(context);
                if (Boolean.TRUE.equals(value))
                    return Boolean.TRUE;
                if (value == null)
                    unknown = true;
            }
            return unknown ? null : Boolean.FALSE;
        }
        case NOT:
        {
            Object value = operands[0].evaluate(context);
            return value == null ? null : Boolean.valueOf(!((Boolean) value).booleanValue());
        }
        case IS_NULL:
            return Boolean.valueOf(operands[0].evaluate(context) == null);
        case IS_NOT_NULL:
            return Boolean.valueOf(operands[0].evaluate(context) != null);
        case IN:
        {
            Object value = operands[0].evaluate(context);
            if (value == null)
                return null;
            boolean unknown = false;
            for (ColumnList item : operands[1].operands)
            {
                Object other = item.evaluate(context);
                if (other == null)
                    unknown = true;
                else if (compare(context, value, operands[0], other, item) == 0)
                    return Boolean.TRUE;
            }
            return unknown ? null : Boolean.FALSE;
        }
        case LIKE:
        {
            Object value = operands[0].evaluate(context);
            Object pattern = operands[1].evaluate(context);
            Character escape = null;
            if (operands.length > 2)
            {
                Object text = operands[2].evaluate(context);
                if (text == null)
                    return null;
                if (((String) text).length() != 1)
                    throw SqlErrors.createErrorWithArg(1331, text);
                escape = Character.valueOf(((String) text).charAt(0));
            }
            if (value == null || pattern == null)
                return null;
            String string = (String) SqlValue.VARCHAR_TYPE.convertFrom(context, value, (DataType) operands[0].columnType);
            String mask = (String) SqlValue.VARCHAR_TYPE.convertFrom(context, pattern, (DataType) operands[1].columnType);
            return Boolean.valueOf(like(string, 0, mask, 0, escape, ignoresCase()));
        }
        default:
        {
            Object left = operands[0].evaluate(context);
            Object right = operands[1].evaluate(context);
            if (left == null || right == null)
                return null;
            int result = compare(context, left, operands[0], right, operands[1]);
            switch (kind)
            {
            case EQUAL:
                return Boolean.valueOf(result == 0);
            case NOT_EQUAL:
                return Boolean.valueOf(result != 0);
            case GREATER:
                return Boolean.valueOf(result > 0);
            case GREATER_EQUAL:
                return Boolean.valueOf(result >= 0);
            case SMALLER:
                return Boolean.valueOf(result < 0);
            default:
                return Boolean.valueOf(result <= 0);
            }
        }
        }
    }

    /**
     * True when string comparisons ignore case: the node's collation, else that of the first
     * operand type with one, says so.
     */
    private boolean ignoresCase()
    {
        Collation rule = collation;
        for (int i = 0; rule == null && i < operands.length; i++)
        {
            if (operands[i].columnType instanceof ColumnTypeImpl)
                rule = ((ColumnTypeImpl) operands[i].columnType).getCollation();
        }
        return rule != null && !rule.isCaseSensitive();
    }

    /**
     * Compares two values that are not null, after bringing them to one class: see the class
     * comment.
     */
    private int compare(ConnectionContext context, Object left, ColumnList leftNode, Object right, ColumnList rightNode)
    {
        if (left.getClass() != right.getClass() && !(left instanceof Number && right instanceof Number))
        {
            if (rightNode.kind != COLUMN && leftNode.columnType != null)
                right = leftNode.columnType.convertFrom(context, right, rightNode.columnType);
            else if (rightNode.columnType != null && (leftNode.kind != COLUMN || left instanceof String))
                left = rightNode.columnType.convertFrom(context, left, leftNode.columnType);
            else if (leftNode.columnType != null)
                right = leftNode.columnType.convertFrom(context, right, rightNode.columnType);
        }
        return compareValues(left, right, ignoresCase());
    }

    /**
     * Compares two values of one kind: numbers by value, strings (ignoring case when asked),
     * booleans (FALSE first), timestamps, times and binary strings; sort order for ORDER BY too.
     */
    static int compareValues(Object left, Object right, boolean ignoreCase)
    {
        if (left instanceof Number && right instanceof Number)
        {
            if (left instanceof BigDecimal || right instanceof BigDecimal)
                return toDecimal((Number) left).compareTo(toDecimal((Number) right));
            if (left instanceof Double || left instanceof Float || right instanceof Double || right instanceof Float)
                return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
            return Long.compare(((Number) left).longValue(), ((Number) right).longValue());
        }
        if (left instanceof String && right instanceof String)
            return ignoreCase ? ((String) left).compareToIgnoreCase((String) right) : ((String) left).compareTo((String) right);
        if (left instanceof Boolean && right instanceof Boolean)
            return ((Boolean) left).compareTo((Boolean) right);
        if (left instanceof TimestampValue && right instanceof TimestampValue)
        {
            TimestampValue a = (TimestampValue) left, b = (TimestampValue) right;
            int result = Long.compare(a.getEpochSeconds(), b.getEpochSeconds());
            return result != 0 ? result : Integer.compare(a.getFraction(), b.getFraction());
        }
        if (left instanceof TimeValue && right instanceof TimeValue)
        {
            TimeValue a = (TimeValue) left, b = (TimeValue) right;
            int result = Integer.compare(a.getSecondsOfDay() - a.getZoneOffset(), b.getSecondsOfDay() - b.getZoneOffset());
            return result != 0 ? result : Integer.compare(a.getFraction(), b.getFraction());
        }
        if (left instanceof BinaryData && right instanceof BinaryData)
        {
            byte[] a = ((BinaryData) left).getBytes(), b = ((BinaryData) right).getBytes();
            for (int i = 0; i < a.length && i < b.length; i++)
            {
                if (a[i] != b[i])
                    return (a[i] & 0xff) - (b[i] & 0xff);
            }
            return a.length - b.length;
        }
        throw SqlErrors.createError(5561);
    }

    private static BigDecimal toDecimal(Number number)
    {
        if (number instanceof BigDecimal)
            return (BigDecimal) number;
        if (number instanceof Double || number instanceof Float)
            return BigDecimal.valueOf(number.doubleValue());
        return BigDecimal.valueOf(number.longValue());
    }

    /**
     * Matches value from v against the LIKE pattern from p: % any run of characters, _ one
     * character, the escape character makes the next one literal.
     */
    static boolean like(String value, int v, String pattern, int p, Character escape, boolean ignoreCase)
    {
        while (p < pattern.length())
        {
            char c = pattern.charAt(p);
            if (escape != null && c == escape.charValue())
            {
                if (p + 1 >= pattern.length())
                    throw SqlErrors.createErrorWithArg(1331, pattern);
                c = pattern.charAt(++p);
                if (v >= value.length() || !same(value.charAt(v), c, ignoreCase))
                    return false;
            }
            else if (c == '%')
            {
                for (int next = v; next <= value.length(); next++)
                {
                    if (like(value, next, pattern, p + 1, escape, ignoreCase))
                        return true;
                }
                return false;
            }
            else if (c == '_')
            {
                if (v >= value.length())
                    return false;
            }
            else if (v >= value.length() || !same(value.charAt(v), c, ignoreCase))
            {
                return false;
            }
            v++;
            p++;
        }
        return v == value.length();
    }

    private static boolean same(char a, char b, boolean ignoreCase)
    {
        return a == b || (ignoreCase && Character.toUpperCase(a) == Character.toUpperCase(b));
    }

    @Override
    public String getName()
    {
        switch (kind)
        {
        case AND:
        case OR:
        {
            StringBuilder text = new StringBuilder("(");
            for (int i = 0; i < operands.length; i++)
            {
                if (i > 0)
                    text.append(kind == AND ? " AND " : " OR ");
                text.append(operands[i].getName());
            }
            return text.append(')').toString();
        }
        case NOT:
            return "NOT " + operands[0].getName();
        case IS_NULL:
            return operands[0].getName() + " IS NULL";
        case IS_NOT_NULL:
            return operands[0].getName() + " IS NOT NULL";
        case IN:
            return operands[0].getName() + " IN " + operands[1].getName();
        case LIKE:
            return operands[0].getName() + " LIKE " + operands[1].getName()
                    + (operands.length > 2 ? " ESCAPE " + operands[2].getName() : "");
        default:
            return operands[0].getName() + ' ' + symbol(kind) + ' ' + operands[1].getName();
        }
    }

    private static String symbol(int kind)
    {
        switch (kind)
        {
        case EQUAL:
            return "=";
        case NOT_EQUAL:
            return "<>";
        case GREATER:
            return ">";
        case GREATER_EQUAL:
            return ">=";
        case SMALLER:
            return "<";
        default:
            return "<=";
        }
    }
}
