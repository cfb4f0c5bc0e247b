package com.ellefen.phoenix6_00_0307.api.zephyr;

import com.ellefen.phoenix6_00_0307.api.FunctionResolver;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.query.ColumnComparison;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.ExpressionList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZephyrFilterVisitor extends FunctionResolver
{
	/**
	 * Returns the first template that expands with the constant comparisons found. Falls back to
	 * the last template, or null if that one still has '{' placeholders. paths must not be empty.
	 */
	@Override
	protected UriTemplate[] resolveCandidates(RestConnection conn, ColumnDescriptor filterExpr,
			Map<MetaField, Object> honorFilters, UriTemplate[] paths, Map<String, String> conditions)
			throws PhoenixException
	{
		Map<String, String[]> filters = new HashMap<String, String[]>();
		if (filterExpr != null)
			switch (filterExpr.getKind())
			{
				case 21:
				case 27:
					ColumnComparison like = (ColumnComparison) filterExpr;
					// Compared value must be a constant
					if (like.getValue().getKind() == 34)
					{
						// Normal processing
						ZephyrColumn uc = (ZephyrColumn) like.getField().getDefinition();
						Object value = like.evaluate(conn, uc.getHsqlType());
						// A null constant adds no filter; path selection below still runs.
						if (value == null)
							break;
						String stringValue = uc.formatValue(value, conn);
						// For kind 27, a value containing wildcards is not used as a path filter.
						if (filterExpr.getKind() == 27 && containsWildcard(stringValue))
							break;
						filters.put(uc.getText(), new String[] { stringValue });

						// Check if we need to enforce the filter
						if (uc.getParameter() != null || uc.isKeyed())
							honorFilters.put(like.getField(), value);
						filterExpr.accept(this);
					}
					else
						return new UriTemplate[] { paths[paths.length - 1] };
					break;
				case 28:
					List<Integer> refs = new LinkedList<Integer>();
					ExpressionList list = (ExpressionList) filterExpr;
					for (int i = 0; i < list.size(); i++)
					{
						ColumnDescriptor expr = list.get(i);
						if (expr.getKind() == 21
								|| expr.getKind() == 27)
						{
							ColumnComparison ln = (ColumnComparison) expr;
							if (ln.getValue().getKind() == 34)
							{
								// Normal processing
								ZephyrColumn uc = (ZephyrColumn) ln.getField().getDefinition();
								Object value = ln.evaluate(conn, uc.getHsqlType());
								if (value == null)
									continue;
								String stringValue = uc.formatValue(value, conn);
								// NB: We only support like() if parsed at first level in the AND list
								if (filterExpr.getKind() != 27
										|| !containsWildcard(stringValue))
								{
									// A later comparison on the same column replaces an earlier
									// one.
									filters.put(uc.getText(), new String[] { stringValue });

									if (uc.getParameter() != null || uc.isKeyed())
										// Check if we need to enforce the filter
										honorFilters.put(ln.getField(), value);
									// Remembers which list items were used, so they are visited
									// after the list itself.
									refs.add(i);
								}
							}
						}
					}
					// Call reference that were detected
					list.accept(this);
					for (Integer ii : refs)
						list.get(ii).accept(this);
					break;
				default:
					return new UriTemplate[] { paths[paths.length - 1] };
			}

		// Iterate through available paths
		for (UriTemplate ut : paths)
		{
			UriTemplate[] url = ut.expand(filters, conditions);
			if (url != null)
				return url;
		}
		// A last template with unfilled placeholders cannot serve as the base path.
		if (paths[paths.length - 1].getPath().indexOf('{') > -1)
			return null;
		else
			// Just return base path
			return new UriTemplate[] { paths[paths.length - 1] };
	}
}
