package com.ellefen.phoenix6_00_0307.api.zephyr.type;

import com.ellefen.phoenix6_00_0307.api.ColumnMetaData;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.type.DataTypeApi;

import java.math.BigDecimal;

/**
 * Base handler whose default conversions cast to the expected boxed type. A value of another type
 * throws ClassCastException, and null throws NullPointerException in the unboxing and toString
 * defaults.
 * <p>
 * Every handler serves four roles: parseValue reads the service's text into a value, toText
 * writes a value as request body or parameter text, toObjectValue writes it as a URL or filter
 * literal, and formatValue gives its display text. convertValue and textValue are the DataTypeApi
 * forms of toObjectValue and toText.
 */
public abstract class AbstractDataType<T> implements DataTypeApi {
    static String revision = "$Revision: #1 $";

    public void appendValue(StringBuilder sb, String value, ColumnMetaData col) {
        // Null is written as "<NULL>".
        if ( value == null) sb.append("<NULL>"); else sb.append(value);
    }
    
    /**
     * Reads the text the service sent for a column into a value of the type.
     */
    public abstract T parseValue(Object text, ColumnMetaData col, RestConnection connection) throws PhoenixException;

    @Override
    public abstract Object formatValue(Object s, Object type, Object obj) throws PhoenixException;

    public Object toText(T val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return val.toString();
    }

    public boolean toBoolean(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return ((Boolean)val).booleanValue();
    }
    
    public int toInt(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return ((Integer)val).intValue();
    }

    public long toLong(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return ((Long)val).longValue();
    }
    
    public double toDouble(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return ((Double)val).doubleValue();
    }

    public BigDecimal toBigDecimal(Object val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return (BigDecimal)val;
    }

    public Object toObjectValue(T val, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        return val.toString();
    }
    
    public Object fromLongValue(String val, long longValue, ColumnMetaData col, RestConnection connection) throws PhoenixException {
        // Kinds without long support throw unless they override this.
        throw new RuntimeException("getLongValue() not supported");
    }

    @Override
    public Object convertValue(Object val, Object col, Object connection) throws PhoenixException {
        // The cast to T is unchecked, so a wrong type fails only where the value is used.
        return toObjectValue((T) val, (ColumnMetaData) col, (RestConnection) connection);
    }

    @Override
    public Object textValue(Object val, Object col, Object connection) throws PhoenixException {
        return toText((T) val, (ColumnMetaData) col, (RestConnection) connection);
    }
}
