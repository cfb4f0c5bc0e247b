package com.ellefen.phoenix6_00_0307.sql.types;

import com.ellefen.phoenix6_00_0307.api.type.ColumnData;

/**
 * Root of the engine's column types. Every concrete type is also a SqlTypeSpec, a TypeInfo, a
 * ColumnTypeImpl and a DataType, so code that holds a ColumnData may cast it to any of them.
 */
public abstract class SqlType implements ColumnData
{
    /**
     * Engine type code: the SQL type of the api DataType the type was made for, e.g. 12 VARCHAR,
     * 25 BIGINT, 14 BIT, 60 BINARY, 91 DATE, 94 TIME WITH TIME ZONE.
     */
    public final int typeCode;

    protected SqlType(int typeCode)
    {
        this.typeCode = typeCode;
    }
}
