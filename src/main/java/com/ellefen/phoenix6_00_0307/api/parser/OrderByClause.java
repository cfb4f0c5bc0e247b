package com.ellefen.phoenix6_00_0307.api.parser;

/**
 * One key of a query's ORDER BY as the engine offers it to the adapter
 * (AbstractStatement.applyOrderBy): the terms of its value, one for a plain column, and its
 * direction.
 */
public class OrderByClause {

	/**
	 * A term of a sort key: the position of a column of the query's table, -1 when the term is
	 * no such column.
	 */
	public static class Term {
		private final int columnIndex;

		public Term(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		public int getColumnIndex() {
			return columnIndex;
		}
	}

	private final Term[] terms;
	private final boolean descending;

	public OrderByClause(Term[] terms, boolean descending) {
		this.terms = terms;
		this.descending = descending;
	}

	public Term[] getTerms() {
		return terms;
	}

	public boolean isDescending() {
		return descending;
	}
}
