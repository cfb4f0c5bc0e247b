package com.ellefen.phoenix6_00_0307.sql.types;

import java.sql.Types;

/**
 * Adds the JDBC type code. Row readers and writers receive the column type as a TypeInfo.
 */
public abstract class TypeInfo extends SqlTypeSpec
{
    /**
     * JDBC type code (java.sql.Types) of the engine type code. The time zone kinds map to
     * TIME_WITH_TIMEZONE and TIMESTAMP_WITH_TIMEZONE, so a test against TIME or TIMESTAMP
     * accepts only the plain kinds.
     */
    public final int sqlType;

    protected TypeInfo(int typeCode, long precision, int scale)
    {
        super(typeCode, precision, scale);
        this.sqlType = toJdbcType(typeCode);
    }

    /**
     * Whether values of a type can be used in a WHERE clause. Long and large object kinds, in
     * their engine and JDBC codes, and opaque object kinds cannot; every other code can.
     */
    public static boolean isSearchable(int typeCode)
    {
        switch (typeCode)
        {
        case Types.LONGVARCHAR:
        case Types.LONGVARBINARY:
        case Types.LONGNVARCHAR:
        case -10:                   // wide long character
        case 30:                    // engine BLOB
        case 40:                    // engine CLOB
        case 50:                    // engine ARRAY
        case Types.BLOB:
        case Types.CLOB:
        case Types.NCLOB:
        case Types.ARRAY:
        case Types.STRUCT:
        case Types.JAVA_OBJECT:
        case Types.OTHER:
            return false;
        default:
            return true;
        }
    }

    /**
     * Engine codes that differ from JDBC are mapped; the others are the same in both.
     */
    static int toJdbcType(int typeCode)
    {
        switch (typeCode)
        {
        case 14:                    // BIT
        case 15:                    // BIT VARYING
            return Types.BIT;
        case 25:
            return Types.BIGINT;
        case -11:                   // GUID
            return Types.BINARY;
        case 30:
            return Types.BLOB;
        case 40:
            return Types.CLOB;
        case 50:
            return Types.ARRAY;
        case 60:
            return Types.BINARY;
        case 61:
            return Types.VARBINARY;
        case 94:
            return Types.TIME_WITH_TIMEZONE;
        case 95:
            return Types.TIMESTAMP_WITH_TIMEZONE;
        case 100:                   // VARCHAR IGNORECASE
            return Types.VARCHAR;
        default:
            return typeCode;
        }
    }
}
