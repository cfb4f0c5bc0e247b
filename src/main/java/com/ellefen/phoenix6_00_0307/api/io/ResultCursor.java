/*
 * Row cursor returned by AbstractStatement.bindAndRun: it reports column type, precision, scale,
 * nullability, display size and name, and returns values through getValue.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.sql.SqlException;

public
interface ResultCursor
{
   String revision = "$Revision: #1 $";
   int getRowCount();

   int getColumnType(int col);
   int getPrecision(int col);
   int getScale(int col);
   int getNullability(int col);
   int getDisplaySize(int col);

   String getColumnName(int col);

   boolean isValid() throws SqlException;
   Object getValue(int column) throws SqlException;
   void reset2() throws SqlException;

   int getFetchSize();
}
