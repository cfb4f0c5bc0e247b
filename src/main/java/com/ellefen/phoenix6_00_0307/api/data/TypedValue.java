/*
 * Pairs a node's Java value with the DataType it reports.
 */
package com.ellefen.phoenix6_00_0307.api.data;

import com.ellefen.phoenix6_00_0307.api.type.DataType;

public interface TypedValue<T>
{
	T getValue();

	DataType getType();
}
