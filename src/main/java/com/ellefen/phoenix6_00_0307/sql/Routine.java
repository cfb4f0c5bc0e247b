package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.io.AbstractStatement;
import com.ellefen.phoenix6_00_0307.api.io.ResultCursor;
import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaRoutine;
import com.ellefen.phoenix6_00_0307.sql.navigator.RowIterator;
import com.ellefen.phoenix6_00_0307.sql.result.CallResult;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;
import com.ellefen.phoenix6_00_0307.sql.types.BooleanType;
import com.ellefen.phoenix6_00_0307.sql.types.CollatedCharType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnType;
import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;
import com.ellefen.phoenix6_00_0307.sql.types.ScaledType;
import com.ellefen.phoenix6_00_0307.sql.types.SimpleType;
import com.ellefen.phoenix6_00_0307.sql.types.TypeInfo;

import java.sql.Types;

/**
 * A routine of the schema map (a report or procedure of the service) as the engine calls it: the
 * routine, its parameters and the service connection that runs it (AbstractStatement.bindAndRun).
 * Its result is a row set, or nothing. The routine gets the arguments as engine values in the
 * types of its parameters, without the session, and is called for null arguments too.
 */
public class Routine
{
    /**
     * Whether the routine takes the session as an extra first argument; routines of the schema
     * map do not.
     */
    public final boolean hasContext;

    private final NameRegistry.Info descriptor;
    private final MetaRoutine routine;
    private final MetaColumn[] parameters;
    private final Argument[] params;
    private final ColumnType[] argTypes;
    private final AbstractStatement statement;

    /**
     * The cursor of the last call.
     */
    private ResultCursor cursor;

    Routine(NameRegistry.Info descriptor, MetaRoutine routine, MetaColumn[] parameters, AbstractStatement statement)
    {
        this.hasContext = false;
        this.descriptor = descriptor;
        this.routine = routine;
        this.parameters = parameters;
        this.statement = statement;
        this.params = new Argument[parameters.length];
        this.argTypes = new ColumnType[parameters.length];
        for (int i = 0; i < parameters.length; i++)
        {
            Object type = parameters[i].getHsqlType();
            argTypes[i] = type instanceof ColumnType ? (ColumnType) type : null;
            boolean nullable = !(parameters[i] instanceof ColumnMetaData) || ((ColumnMetaData) parameters[i]).isNullable();
            params[i] = new Argument(parameters[i].getText(), argTypes[i], nullable);
        }
    }

    /**
     * Drops the cursor of the previous call.
     */
    public void reset()
    {
        if (cursor != null)
        {
            ResultCursor last = cursor;
            cursor = null;
            last.reset2();
        }
    }

    /**
     * The size of the argument array a call passes: one slot per parameter, plus the session's
     * when the routine takes it.
     */
    public int getArgCapacity()
    {
        return argTypes.length + (hasContext ? 1 : 0);
    }

    /**
     * The parameter types; null for a parameter whose type the schema map does not give.
     */
    public ColumnType[] getArgTypes()
    {
        return argTypes;
    }

    /**
     * Whether a call with a null argument returns null without running the routine; routines of
     * the service decide themselves what a null means.
     */
    public boolean returnsNullOnNull()
    {
        return false;
    }

    public Argument getParam(int index)
    {
        return params[index];
    }

    /**
     * Whether the arguments are passed as engine values (not as the Java objects of
     * ColumnType.convert); the service connections take engine values.
     */
    public boolean isDirect()
    {
        return true;
    }

    /**
     * Runs the routine with the arguments (the session in slot 0 when hasContext). The result
     * wraps a DATA ResultMessage over the rows of the cursor the routine returned, null when it
     * returned none, or the SqlException it raised. With run false the routine is not called and
     * the result is null.
     */
    public CallResult execute(ConnectionContext context, Object[] arguments, Object[] state, boolean run)
    {
        if (!run)
            return CallResult.wrap(null);
        Object[] values = arguments;
        if (hasContext)
        {
            values = new Object[arguments.length - 1];
            System.arraycopy(arguments, 1, values, 0, values.length);
        }
        try
        {
            cursor = statement.bindAndRun(routine, parameters, values);
        }
        catch (SqlException e)
        {
            return CallResult.wrap(e);
        }
        if (cursor == null)
            return CallResult.wrap(null);
        // a cursor's row count is the number of its columns
        int count = cursor.getRowCount();
        String[] names = new String[count];
        TypeInfo[] types = new TypeInfo[count];
        for (int i = 0; i < count; i++)
        {
            names[i] = cursor.getColumnName(i);
            types[i] = typeOf(cursor.getColumnType(i), cursor.getPrecision(i), cursor.getScale(i));
        }
        return CallResult.wrap(ResultMessage.newRowSet(names, types, new CursorRows(context, cursor, types)));
    }

    /**
     * Null: the routines return row sets, not values.
     */
    public ColumnType getReturnType()
    {
        return null;
    }

    /**
     * The name of the routine (a NameRegistry.Info).
     */
    public Object getDescriptor()
    {
        return descriptor;
    }

    /**
     * The routine of the schema map, as the statements that call it depend on it.
     */
    public Object getRoutineRef()
    {
        return routine;
    }

    /**
     * Whether a call gives a single value; false for routines that return row sets.
     */
    public boolean isSimpleRoutine()
    {
        return getReturnType() != null;
    }

    /**
     * The engine type of a result column by its JDBC type, precision and scale.
     */
    static ColumnTypeImpl typeOf(int sqlType, int precision, int scale)
    {
        switch (sqlType)
        {
        case Types.BIT:
        case Types.BOOLEAN:
            return new BooleanType(-1);
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return ScaledType.create(sqlType, precision > 0 ? precision : 38, Math.max(0, scale), -1);
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TIME_WITH_TIMEZONE:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return ScaledType.create(sqlType, 0, Math.max(0, Math.min(scale, 9)), -1);
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return new SimpleType(sqlType, precision > 0 ? precision : Integer.MAX_VALUE, -1);
        case Types.CHAR:
        case Types.NCHAR:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
            return new CollatedCharType(null, sqlType, precision > 0 ? precision : Integer.MAX_VALUE, -1);
        default:
            return new CollatedCharType(null, Types.VARCHAR, precision > 0 ? precision : Integer.MAX_VALUE, -1);
        }
    }

    /**
     * The rows of a routine's cursor, read as the result is paged.
     */
    private static final class CursorRows implements RowIterator
    {
        private final ConnectionContext context;
        private final ResultCursor cursor;
        private final TypeInfo[] types;
        private Object[] row;

        CursorRows(ConnectionContext context, ResultCursor cursor, TypeInfo[] types)
        {
            this.context = context;
            this.cursor = cursor;
            this.types = types;
        }

        @Override
        public boolean next()
        {
            if (!cursor.isValid())
            {
                row = null;
                return false;
            }
            row = new Object[types.length];
            for (int i = 0; i < types.length; i++)
            {
                Object value = cursor.getValue(i);
                row[i] = value == null ? null : ((ColumnTypeImpl) types[i]).convertFrom(context, value, null);
            }
            return true;
        }

        @Override
        public Object[] getRow()
        {
            return row;
        }

        @Override
        public void close()
        {
            cursor.reset2();
        }
    }
}
