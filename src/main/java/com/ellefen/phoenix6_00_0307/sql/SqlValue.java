package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.parser.ParseNode;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TimeValue;
import com.ellefen.phoenix6_00_0307.api.type.TimestampValue;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.ValueCollection;
import com.ellefen.phoenix6_00_0307.sql.types.BinaryBuffer;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.CollatedCharType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.NullType;
import com.ellefen.phoenix6_00_0307.sql.types.ScaledType;
import com.ellefen.phoenix6_00_0307.sql.types.SimpleType;
import com.ellefen.phoenix6_00_0307.sql.types.TimeValueImpl;
import com.ellefen.phoenix6_00_0307.sql.types.TimestampValueImpl;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A value that needs no operands: a literal (VALUE), a '?' marker (PARAMETER) whose value is bound
 * before the statement runs, CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP or NOW() (SQL_FUNCTION),
 * or COUNT(*) (COUNT), whose value the select sets once it has counted the rows.
 */
public class SqlValue extends ColumnList
{
    static final ColumnTypeImpl BOOLEAN_TYPE = new BooleanType(-1);
    static final ColumnTypeImpl VARCHAR_TYPE = new CollatedCharType(null, Types.VARCHAR, Integer.MAX_VALUE, -1);
    static final ColumnTypeImpl SMALLINT_TYPE = ScaledType.create(Types.SMALLINT, 5, 0, -1);
    static final ColumnTypeImpl INTEGER_TYPE = ScaledType.create(Types.INTEGER, 10, 0, -1);
    static final ColumnTypeImpl BIGINT_TYPE = ScaledType.create(Types.BIGINT, 19, 0, -1);
    static final ColumnTypeImpl DOUBLE_TYPE = ScaledType.create(Types.DOUBLE, 15, 0, -1);
    static final ColumnTypeImpl DATE_TYPE = ScaledType.create(Types.DATE, 10, 0, -1);
    static final ColumnTypeImpl TIME_TYPE = ScaledType.create(Types.TIME, 8, 0, -1);
    static final ColumnTypeImpl TIMESTAMP_TYPE = ScaledType.create(Types.TIMESTAMP, 29, 9, -1);
    static final ColumnTypeImpl VARBINARY_TYPE = new SimpleType(Types.VARBINARY, Integer.MAX_VALUE, -1);

    /**
     * The literal, the bound parameter or the count; not used by SQL_FUNCTION.
     */
    Object value;

    /**
     * PARAMETER: the position of the marker in the statement, from 0.
     */
    final int index;

    /**
     * A literal in its type; NullType for NULL.
     */
    SqlValue(Object value, ColumnType type)
    {
        super(VALUE);
        this.value = value;
        this.columnType = type;
        this.index = -1;
    }

    private SqlValue(int kind, int index, int token)
    {
        super(kind);
        this.index = index;
        this.token = token;
    }

    /**
     * The literal of a value, in the type typeOf gives it.
     */
    static SqlValue literal(Object value)
    {
        return new SqlValue(value, typeOf(value));
    }

    static SqlValue parameter(int index)
    {
        return new SqlValue(PARAMETER, index, SqlStatement.QUESTION);
    }

    /**
     * CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP or NOW, by keyword code.
     */
    static SqlValue function(int token)
    {
        SqlValue node = new SqlValue(SQL_FUNCTION, -1, token);
        switch (token)
        {
        case SqlStatement.CURRENT_DATE:
            node.columnType = DATE_TYPE;
            break;
        case SqlStatement.CURRENT_TIME:
            node.columnType = TIME_TYPE;
            break;
        default:
            node.columnType = TIMESTAMP_TYPE;
            break;
        }
        return node;
    }

    static SqlValue count()
    {
        SqlValue node = new SqlValue(COUNT, -1, SqlStatement.COUNT);
        node.columnType = BIGINT_TYPE;
        return node;
    }

    /**
     * The engine type of a value by its class: VARCHAR, INTEGER, BIGINT, DOUBLE, DECIMAL, BOOLEAN,
     * TIMESTAMP, TIME or VARBINARY; NullType for null.
     */
    static ColumnTypeImpl typeOf(Object value)
    {
        if (value == null)
            return NullType.getInstance();
        if (value instanceof String)
            return VARCHAR_TYPE;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return INTEGER_TYPE;
        if (value instanceof Long)
            return BIGINT_TYPE;
        if (value instanceof Double || value instanceof Float)
            return DOUBLE_TYPE;
        if (value instanceof BigDecimal)
        {
            BigDecimal decimal = (BigDecimal) value;
            int scale = Math.max(0, decimal.scale());
            return ScaledType.create(Types.DECIMAL, Math.max(decimal.precision() - decimal.scale() + scale, scale) , scale, -1);
        }
        if (value instanceof Boolean)
            return BOOLEAN_TYPE;
        if (value instanceof TimestampValue)
            return TIMESTAMP_TYPE;
        if (value instanceof TimeValue)
            return TIME_TYPE;
        if (value instanceof BinaryData || value instanceof byte[])
            return VARBINARY_TYPE;
        return VARCHAR_TYPE;
    }

    /**
     * A '?' marker or NULL standing where a column's value goes takes that column's type; COUNT
     * is refused outside a select list.
     */
    @Override
    public ValueCollection collect(ConnectionContext context, Argument argument, int position, Argument[] argumentList,
            ValueCollection collection, boolean nested)
    {
        if (kind == COUNT && !nested)
            throw SqlErrors.createErrorWithArg(1330, getName());
        if (argument != null && (kind == PARAMETER || (kind == VALUE && value == null)))
            columnType = argument.type;
        return collection;
    }

    /**
     * A marker that took no type from where it stands has the type of its bound value.
     */
    @Override
    public void prepare(ConnectionContext context, ColumnList parent)
    {
        super.prepare(context, parent);
        if (kind == PARAMETER && columnType == null)
            columnType = typeOf(value);
    }

    /**
     * Binds the value of a '?' marker: the parameter at the marker's position.
     */
    void bind(Object[] parameters)
    {
        if (index >= parameters.length)
            throw SqlErrors.createErrorWithArg(1324, Integer.valueOf(index + 1));
        value = parameters[index] instanceof byte[]
                ? new BinaryBuffer((byte[]) parameters[index], ((byte[]) parameters[index]).length * 8L)
                : parameters[index];
    }

    @Override
    public Object evaluate(ConnectionContext context)
    {
        if (kind != SQL_FUNCTION)
            return value;
        GregorianCalendar calendar = context == null ? new GregorianCalendar() : (GregorianCalendar) context.getCalendar().clone();
        long millis = System.currentTimeMillis();
        calendar.setTimeInMillis(millis);
        int zone = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000;
        switch (token)
        {
        case SqlStatement.CURRENT_DATE:
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return new TimestampValueImpl(Math.floorDiv(calendar.getTimeInMillis(), 1000L), 0, zone);
        case SqlStatement.CURRENT_TIME:
            return new TimeValueImpl(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND) * 1000000, zone);
        default:
            return new TimestampValueImpl(Math.floorDiv(millis, 1000L), (int) Math.floorMod(millis, 1000L) * 1000000, zone);
        }
    }

    /**
     * The constant TRUE stands for no condition.
     */
    @Override
    public boolean isOptional()
    {
        return kind == VALUE && Boolean.TRUE.equals(value);
    }

    @Override
    public boolean isRequired()
    {
        return kind == PARAMETER;
    }

    @Override
    public boolean isSameAs(ParseNode node)
    {
        if (!super.isSameAs(node))
            return false;
        SqlValue other = (SqlValue) node;
        switch (kind)
        {
        case VALUE:
            return value == null ? other.value == null : value.equals(other.value);
        case PARAMETER:
            return index == other.index;
        default:
            return token == other.token;
        }
    }

    @Override
    public String getName()
    {
        switch (kind)
        {
        case PARAMETER:
            return "?";
        case COUNT:
            return "COUNT(*)";
        case SQL_FUNCTION:
            switch (token)
            {
            case SqlStatement.CURRENT_DATE:
                return "CURRENT_DATE";
            case SqlStatement.CURRENT_TIME:
                return "CURRENT_TIME";
            case SqlStatement.NOW:
                return "NOW()";
            default:
                return "CURRENT_TIMESTAMP";
            }
        default:
            return toLiteral(value, columnType);
        }
    }

    /**
     * A value as an SQL literal.
     */
    static String toLiteral(Object value, ColumnType type)
    {
        if (value == null)
            return "NULL";
        if (value instanceof Number)
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        String text = (String) VARCHAR_TYPE.convertFrom(null, value, type);
        String quoted = '\'' + text.replace("'", "''") + '\'';
        if (value instanceof TimestampValue)
            return (type != null && type.getTypeCode() == Types.DATE ? "DATE " : "TIMESTAMP ") + quoted;
        if (value instanceof TimeValue)
            return "TIME " + quoted;
        if (value instanceof BinaryData)
            return "X" + quoted;
        return quoted;
    }
}
