package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Engine-side description of a column type, as result cursors and metadata read it.
 */
public interface ColumnData
{
	/**
	 * The engine type code, the code DataType.fromCode maps back to a DataType.
	 */
	int getTypeCode();

	/**
	 * The SQL type code reported for the type, e.g. java.sql.Types.TIMESTAMP.
	 */
	int getSqlType();

	/**
	 * The size reported for a type that is neither numeric nor a timestamp.
	 */
	int getNativeType();

	boolean isNumeric();
}
