package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.Collation;
import com.ellefen.phoenix6_00_0307.sql.SessionInfo;

/**
 * Base of the concrete types: type attributes for column descriptors, kind tests and the
 * conversion steps each kind supplies.
 */
public abstract class ColumnTypeImpl extends TypeInfo implements ColumnType
{
    /**
     * The engine type code, equal to typeCode, under the name ColumnDescriptor reads.
     */
    public final int sqlTypeCode;

    protected ColumnTypeImpl(int typeCode, long precision, int scale)
    {
        super(typeCode, precision, scale);
        this.sqlTypeCode = typeCode;
    }

    @Override
    public int getTypeCode()
    {
        return typeCode;
    }

    /**
     * The JDBC type code.
     */
    @Override
    public int getSqlType()
    {
        return sqlType;
    }

    /**
     * The size the type reports for its columns, the same as getPrecision().
     */
    @Override
    public int getNativeType()
    {
        return getPrecision();
    }

    @Override
    public boolean isNumeric()
    {
        return isDecimal();
    }

    /**
     * The precision, capped at Integer.MAX_VALUE.
     */
    public int getPrecision()
    {
        return (precision > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) precision;
    }

    public int getScale()
    {
        return scale;
    }

    public boolean isSearchable()
    {
        return isSearchable(typeCode);
    }

    /**
     * Null for every kind but the character types.
     */
    public Collation getCollation()
    {
        return null;
    }

    /**
     * True when the type takes a scale attribute (exact decimals, time and timestamp kinds).
     * Column descriptors show a (p,s) form and report a scale range only then.
     */
    public boolean isNullable()
    {
        return false;
    }

    public Integer getMinScale()
    {
        return isNullable() ? Integer.valueOf(0) : null;
    }

    /**
     * Null for types that take no scale.
     */
    public Integer getMaxScale()
    {
        return null;
    }

    /**
     * Characters needed to display any value of the type.
     */
    public Integer getMaxDisplay()
    {
        return Integer.valueOf(getPrecision());
    }

    public boolean isDecimal()
    {
        return false;
    }

    public boolean isCollated()
    {
        return false;
    }

    public boolean isDateTime()
    {
        return false;
    }

    public boolean isBoolean()
    {
        return false;
    }

    public boolean isSized()
    {
        return false;
    }

    public boolean isScaled()
    {
        return false;
    }

    @Override
    public boolean isPassThrough()
    {
        return false;
    }

    @Override
    public Object convert(SessionInfo session, Object value, DataType type)
    {
        return (value == null) ? null : checkLimits(convertValue(value, type));
    }

    @Override
    public Object convertFrom(SessionInfo session, Object value, DataType type)
    {
        return (value == null) ? null : convertValue(value, type);
    }

    @Override
    public Object convert(SessionInfo session, Object value)
    {
        return (value == null) ? null : toJavaObject(convertValue(value, null));
    }

    /**
     * Converts a non-null value to this type's value class. The type the value is held in may be
     * null; the value's own class decides the conversion. A value of an unsupported class raises
     * error 5561.
     */
    protected abstract Object convertValue(Object value, DataType type);

    /**
     * Checks a value of this type's class against the length or precision; kinds without limits
     * return it unchanged.
     */
    protected Object checkLimits(Object value)
    {
        return value;
    }

    /**
     * Turns a value of this type's class into the Java object routines receive.
     */
    protected Object toJavaObject(Object value)
    {
        return value;
    }
}
