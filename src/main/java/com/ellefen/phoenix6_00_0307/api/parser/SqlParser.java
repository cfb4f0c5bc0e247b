/*
 * Declares a resettable parser. It exposes its current SqlStatement, its size and its last error,
 * answers feature checks by number, returns a PhoenixException for a setting lookup, and describes
 * a column type as a ColumnList.
 */
package com.ellefen.phoenix6_00_0307.api.parser;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.ellefen.phoenix6_00_0307.sql.ColumnList;
import com.ellefen.phoenix6_00_0307.sql.SqlStatement;

public interface SqlParser {
	public void reset();

	public SqlStatement getStatement();

	public boolean isSupported(int feature);

	public PhoenixException lookupSetting(String name);

	public int size();

	public PhoenixException getError();

	public ColumnList describe(ColumnData type);
}
