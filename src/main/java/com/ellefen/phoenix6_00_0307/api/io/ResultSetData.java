/*
 * Read access to result data shared by LobStream and ColumnReference: row, field and index counts,
 * per-column streams and readers, column metadata, and values either raw or converted through a
 * ColumnData.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;

public
interface ResultSetData
{
   String revision = "$Revision: #1 $";
   int getRowCount();
   int getFieldCount();
   int getIndexCount();

   LobStream   getStream(int index) throws PhoenixException;

   ColumnReference  getColumnReader(int index) throws PhoenixException;

   MetaColumn getColumnInfo(int column);
   MetaObject getProperties();

   Object getValue(int column) throws PhoenixException;

   Object getObjectTyped(int column, ColumnData converter) throws PhoenixException;
}
