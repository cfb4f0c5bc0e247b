/*
 * Read-only view of a column's name, length and read-only flag.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

public interface ColumnProperties {

	public int		getLength();
	public boolean	isReadOnly();
	public String	getName();

}
