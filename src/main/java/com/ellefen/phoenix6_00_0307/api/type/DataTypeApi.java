package com.ellefen.phoenix6_00_0307.api.type;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * Value handler of a column type: turns a value of the type into the forms the service and the
 * user see.
 *
 * @param <V> the value
 * @param <C> the column the value belongs to
 * @param <X> the context of the call, usually the connection
 */
public interface DataTypeApi<V, C, X>
{
	/**
	 * The value as display text.
	 */
	Object formatValue(V value, C column, X context) throws PhoenixException;

	/**
	 * The value as a literal for a request, e.g. in a URL or a filter.
	 */
	Object convertValue(V value, C column, X context) throws PhoenixException;

	/**
	 * The value as text for a request body or parameter.
	 */
	Object textValue(V value, C column, X context) throws PhoenixException;
}
