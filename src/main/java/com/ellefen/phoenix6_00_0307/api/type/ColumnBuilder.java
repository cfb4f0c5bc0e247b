package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.sql.types.ColumnTypeImpl;

/**
 * The parts a TypeRegistry passes to createType for one column type.
 */
public class ColumnBuilder
{
	/**
	 * The type's ordinal in its registry, which ColumnDescriptor reports as its column size.
	 */
	final int columnSize;
	final String name;
	final String label;
	final DataTypeApi<?, ?, ?> converter;
	final DataType sqlType;
	final ColumnTypeImpl typeInfo;
	private final String spec;

	public ColumnBuilder(int columnSize, String name, String label, DataTypeApi<?, ?, ?> converter, DataType sqlType,
			ColumnTypeImpl typeInfo, String spec)
	{
		this.columnSize = columnSize;
		this.name = name;
		this.label = label;
		this.converter = converter;
		this.sqlType = sqlType;
		this.typeInfo = typeInfo;
		this.spec = spec;
	}

	/**
	 * The format text the type was declared with, which a registry's createType may parse; null
	 * when none was given.
	 */
	public String getSpec()
	{
		return spec;
	}
}
