package com.ellefen.phoenix6_00_0307.api.metadata;

/**
 * A scalar field of a MetaObject, the definition behind each column of a mapped table. The driver
 * subclass resolves its native type to a type of its registry (getTypeCode).
 * <p>
 * The relation ordinal is the column's place among the key columns of the mapped table the map
 * builder made from it: 0 for the first key column, -1 when the column is not a key there.
 */
public abstract class MetaColumn extends Field {

	static String revision = "$Revision: #1 $";

	private int relationOrdinal = -1;

	protected MetaColumn(FieldContainer parent, String nativeType) {
		super(parent, nativeType);
	}

	/**
	 * A column of no table, such as a parameter of a routine (MetaRoutine.setColumns).
	 */
	protected MetaColumn() {
	}

	/**
	 * The copy keeps no relation ordinal; the map builder gives it one when it is a key.
	 */
	protected MetaColumn(MetaObject owner, MetaColumn source) {
		super(owner, source);
	}

	public int getRelationOrdinal() {
		return relationOrdinal;
	}

	/**
	 * Sets the relation ordinal; the map builder numbers the key columns of a table from 0.
	 */
	public void setOption(int ordinal) {
		this.relationOrdinal = ordinal;
	}

	/**
	 * An indexed column accepts every filter operation; clearing the flag allows none.
	 */
	public void setIndexed(boolean indexed) {
		setFilterMask(indexed ? FLAG_MASK_ALL : NO_FLAGS);
	}
}
