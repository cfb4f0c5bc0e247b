/*
 * Turns an entity's driver properties into paging settings, each read under the entity prefix plus
 * a '*' suffix, and hands them with the connection's default catalog to the PagingInfo
 * constructor; with no connection every setting keeps its default.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.AbstractApiDriver;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.core.OrderedProperties;
import com.ellefen.phoenix6_00_0307.api.core.PagingInfo;

public class PagingMetadata extends PagingInfo
{
	public PagingMetadata(AbstractApiDriver connection, String prefix)
	{
		super(connection == null ? null : connection.getDefaultCatalog(), buildPagingSettings(prefix, connection));
	}

	private static PagingParameters buildPagingSettings(String prefix, AbstractApiDriver connection)
	{
		PagingParameters p = new PagingParameters();
		OrderedProperties props = connection == null ? null : connection.getDriverProperties();
		// Page size defaults to 1000 for a named entity but to 0 for an empty prefix, so prefix
		// "orders" with no "orders*pagesize" gives 1000.
		p.maximumPageSize = getIntProperty(props, prefix + "*pagesize", prefix.isEmpty() ? 0 : 1000);
		p.firstPageNumber = getIntProperty(props, prefix + "*firstpage", 0);
		p.firstRowNumber = getIntProperty(props, prefix + "*firstrow", 0);
		// Paging elements
		p.pageSizeParameter = getStringProperty(props, prefix + "*pagerows");
		p.rowOffsetParameter = getStringProperty(props, prefix + "*startrow");
		p.pageNumberParameter = getStringProperty(props, prefix + "*pagenumber");
		p.nextPageParameter = getStringProperty(props, prefix + "*nextparam");
		// Props section
		p.pageSizeElement = getStringProperty(props, prefix + "*perpage");
		p.totalRowsElement = getStringProperty(props, prefix + "*totalresults");
		p.nextPageElement = getStringProperty(props, prefix + "*nextpage");
		p.hasMoreElement = getStringProperty(props, prefix + "*hasmore");
		return p;
	}

	private static int getIntProperty(OrderedProperties props, String name, int defaultValue)
	{
		String value = props == null ? null : props.get(name);
		// A set but non-numeric value makes Integer.parseInt throw NumberFormatException during
		// construction.
		return DataUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
	}

	private static String getStringProperty(OrderedProperties props, String name)
	{
		String value = props == null ? null : props.get(name);
		// Empty values become null, so PagingInfo sees an empty parameter as unset.
		return DataUtils.isEmpty(value) ? null : value;
	}
}
