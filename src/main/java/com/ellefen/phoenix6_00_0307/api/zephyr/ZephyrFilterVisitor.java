/*
 * Chooses which REST URI templates to call for a query's filter expression. A single comparison,
 * or each comparison directly inside a TYPE_28 list, is evaluated into a map from column text to
 * formatted value. Columns with a parameter or the identity flag also go into honorFilters with
 * the raw value. Each path is asked in turn to expand with these filters and the conditions map,
 * and the first non-null result wins, with the last path as fallback. The paths array must not be
 * empty, since its last element is read directly.
 */
package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.FunctionResolver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.SumNode;
import com.ellefen.phoenix6_00_0307.api.query.ValueNode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZephyrFilterVisitor extends FunctionResolver
{
	@Override
	protected UriTemplate[] resolveCandidates(RestConnection conn, ColumnDescriptor filterExpr,
			Map<MetaField, Object> honorFilters, UriTemplate[] paths, Map<String, String> conditions)
			throws PhoenixException
	{
		Map<String, String[]> filters = new HashMap<String, String[]>();
		if (filterExpr != null)
			switch (filterExpr.getType())
			{
				// Both node types are handled alike, except that a TYPE_27 value containing a
				// wildcard is not used as a filter.
				case ColumnDescriptor.TYPE_21:
				case ColumnDescriptor.TYPE_27:
					ValueNode like = (ValueNode) filterExpr;
					// Compared column must be a field of the table itself, not one reached through a
					// relation
					if (like.getChild().getType() == ColumnDescriptor.TYPE_34)
					{
						// Normal processing
						ZephyrColumn uc = (ZephyrColumn) like.getMetaField().getDefinition();
						// A null value adds no filter, so the paths are then tried without this
						// column.
						Object value = like.evaluate(conn, uc.getHsqlType());
						if (value == null)
							break;
						String stringValue = uc.formatValue(value, conn);
						if (filterExpr.getType() == ColumnDescriptor.TYPE_27 && containsWildcard(stringValue))
							break;
						filters.put(uc.getText(), new String[] { stringValue });

						// Check if we need to enforce the filter
						if (uc.getParameter() != null || uc.isIdentity())
							honorFilters.put(like.getMetaField(), value);
						filterExpr.accept(this);
					}
					else
						return new UriTemplate[] { paths[paths.length - 1] };
					break;
				case ColumnDescriptor.TYPE_28:
					// Remembers the children that became filters so that only they are visited
					// after the list itself.
					List<Integer> refs = new LinkedList<Integer>();
					SumNode list = (SumNode) filterExpr;
					for (int i = 0; i < list.childCount(); i++)
					{
						ColumnDescriptor expr = list.getChild(i);
						if (expr.getType() == ColumnDescriptor.TYPE_21
								|| expr.getType() == ColumnDescriptor.TYPE_27)
						{
							ValueNode ln = (ValueNode) expr;
							if (ln.getChild().getType() == ColumnDescriptor.TYPE_34)
							{
								// Normal processing
								ZephyrColumn uc = (ZephyrColumn) ln.getMetaField().getDefinition();
								Object value = ln.evaluate(conn, uc.getHsqlType());
								// A child whose value is null is skipped, but the other children
								// still count.
								if (value == null)
									continue;
								String stringValue = uc.formatValue(value, conn);
								// NB: We only support like() if parsed at first level in the AND list
								if (expr.getType() != ColumnDescriptor.TYPE_27
										|| !containsWildcard(stringValue))
								{
									filters.put(uc.getText(), new String[] { stringValue });

									if (uc.getParameter() != null || uc.isIdentity())
										// Check if we need to enforce the filter
										honorFilters.put(ln.getMetaField(), value);
									refs.add(i);
								}
							}
						}
					}
					// Call reference that were detected
					list.accept(this);
					for (Integer ii : refs)
						list.getChild(ii).accept(this);
					break;
				default:
					// Any other expression type skips expansion and yields only the last path.
					return new UriTemplate[] { paths[paths.length - 1] };
			}

		// Iterate through available paths
		for (UriTemplate ut : paths)
		{
			UriTemplate[] url = ut.expand(filters, conditions);
			if (url != null)
				return url;
		}
		// If no path expanded and the last one still contains a '{' placeholder, null is returned;
		// otherwise that path is returned as is.
		if (paths[paths.length - 1].getPath().indexOf('{') > -1)
			return null;
		else
			// Just return base path
			return new UriTemplate[] { paths[paths.length - 1] };
	}
}
