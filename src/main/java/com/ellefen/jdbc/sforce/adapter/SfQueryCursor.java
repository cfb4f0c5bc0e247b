package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.io.ColumnReference;
import com.ellefen.phoenix6_00_0307.api.io.LobStream;
import com.ellefen.phoenix6_00_0307.api.io.ResultSetData;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaColumn;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaField;
import com.ellefen.phoenix6_00_0307.api.metadata.MetaObject;
import com.ellefen.phoenix6_00_0307.api.query.ArrayValueNode;
import com.ellefen.phoenix6_00_0307.api.query.ColumnDescriptor;
import com.ellefen.phoenix6_00_0307.api.query.NestedResultSet;
import com.ellefen.phoenix6_00_0307.api.query.SumNode;
import com.ellefen.phoenix6_00_0307.api.query.WrapperNode;
import com.ellefen.phoenix6_00_0307.api.type.ColumnData;
import com.sforce.soap.partner.QueryResult;

import java.util.HashSet;

/**
 * Runs a SOQL query keyed by a list of values. The IN list is split into batches that fit the SOQL
 * length limit, and the batches are chained so callers see one row stream.
 */
public class SfQueryCursor implements LobStream, ResultSetData
{
  // region Fields

  static String revision = "$Revision: #3 $";

  private final SforceSession session;
  private final NestedResultSet query;
  private final SforceColumnMetaData[] columns;

  private boolean exhausted;
  private final StringBuilder sql;
  private SforceColumnMetaData keyColumn;
  private int prefixLength;
  private Object[] keys;
  private int offset;
  private final ResultPosition sqlHolder;
  private final QueryResultNode resultNode;
  private final int deletedRowsMode;
  private final int maxSqlLength;

  // endregion
  // region Constructors

  SfQueryCursor(SforceSession context, NestedResultSet query) 
  {
    session = context;
    this.query = query;
    sql = new StringBuilder();
    sqlHolder = new ResultPosition();
    resultNode = new QueryResultNode(context, query, sqlHolder);

    // Only value 1 sets the deleted-records flag passed to queryRecords.
    deletedRowsMode = context.getConfigProps().getInteger("deletedrowsbehavior");

    // Example: maxSoqlLength 20000 gives 19998, leaving room for the two characters appended after
    // the IN list.
    maxSqlLength = context.maxSoqlLength - 2; // Leave room for the closing "))".

    int columnCount = query.getColumnCount();
    columns = new SforceColumnMetaData[columnCount];
    for (int i = 0; i < columnCount; i++)
    {
      MetaField field = query.getColumn(i);
      columns[i] = (SforceColumnMetaData) field.getDefinition();
    }
  }

  // endregion
  // region Properties

  final void open(Object[] keys) throws PhoenixException
  {
    // Make sure there aren't any duplicates in the set of keys.
    boolean mustDedup = false;
    // Duplicates are dropped. When any are found, the array comes from the HashSet, so the
    // caller's key order is not kept.
    HashSet<Object> keySet = new HashSet<Object>();
    for (Object key : keys)
    {
      if (!keySet.add(key))
        mustDedup = true;
    }

    if (mustDedup)
      this.keys = keySet.toArray();
    else
      this.keys = keys;

    // Initialize the SQL we will build.
    SforceObject table = (SforceObject) getProperties();
    boolean qualifyNames = false;

    sql.append("SELECT ");
    boolean first = true;
    for (int j = 0; j < query.getColumnCount(); j++)
    {
      if (!first)
      {
        sql.append(", ");
      }
      MetaColumn export = query.getColumn(j).getDefinition();
      if (qualifyNames)
      {
        sql.append(table.getText());
        sql.append(".");
      }

      String name = export.getText();
      sql.append(name);

      first = false;
    }

    sql.append(" FROM ");
    sql.append(table.getText());

    boolean hasWhere = false;
    ArrayValueNode keyFilter = null;
    boolean notInFilter = false;
    ColumnDescriptor filter = query.getColumnDescriptor();
    // This filter kind sets notInFilter. With no keys, NOT IN excludes nothing, so the plain
    // SELECT runs without a WHERE clause.
    if (filter.getType() == 20)
    {
      // See if we had an empty list of keys before flattening.
      keyFilter = (ArrayValueNode) ((WrapperNode) filter).getChild();
      notInFilter = true;

      // Execute the query as is if there aren't any keys.
      if (keys.length == 0)
      {
        String sqlString = sql.toString();
        sqlHolder.label = sqlString;
        // set the DeletedObjects flag
        QueryResult queryResult = session.queryRecords(sqlString, deletedRowsMode == 1);
        // Parse the result later if necessary.
        resultNode.setQueryResult(queryResult);

        return;
      }
    }
    else if (filter.getType() == 28)
    {
      SoqlWhereBuilder whereBuilder = new SoqlWhereBuilder(session);
      SumNode conjunction = (SumNode) filter;

      // Let's use the where terms to build the SQL.
      for (int i = 0; i < conjunction.childCount(); i++)
      {
        if (conjunction.getChild(i).getType() == 30)
        {
          keyFilter = (ArrayValueNode) conjunction.getChild(i);
        }
        else
        {
          if (hasWhere)
          {
            sql.append(" AND (");
          }
          else
          {
            sql.append(" WHERE (");
            hasWhere = true;
          }

          whereBuilder.reset();
          sql.append(whereBuilder.buildSql(conjunction.getChild(i)));
          sql.append(")");
        }
      }
    }

    if (hasWhere)
    {
      sql.append(" AND (");
    }
    else
    {
      sql.append(" WHERE (");
    }

    // Add the filter column to the where clause.
    if (keyFilter == null)
      keyFilter = (ArrayValueNode) filter;
    keyColumn = (SforceColumnMetaData) keyFilter.getChild().getMetaField().getDefinition();
    sql.append(keyColumn.getText());

    if (notInFilter)
      sql.append(" NOT");
    sql.append(" IN (");

    // Remember the end of the prefix to append at the beginning of the IN list.
    prefixLength = sql.length();

    // Reaching here with no keys means an IN filter over an empty list. It can match nothing, so
    // no query is sent.
    if (keys.length == 0)
      exhausted = true;
    else
      fetchNextBatch();

  }

  /**
   * Appends keys from offset until the length limit and runs one query. Afterwards offset points
   * at the first key not yet sent.
   */
  private final void fetchNextBatch() throws PhoenixException
  {
    // Clear the cursor.
    resultNode.reset2();

    // Build the next IN list.
    sql.setLength(prefixLength);
    boolean first = true;
    for (; offset < keys.length; offset++)
    {
      int oldLength = sql.length();
      if (!first)
        sql.append(",");
      keyColumn.appendValue(sql, keys[offset]);

      // If the batch is too large, revert and save for the next offset
      if (!first && sql.length() > maxSqlLength)
      {
        sql.setLength(oldLength);
        break;
      }
      first = false;
    }
    sql.append("))");

    // Perform the query for this batch.
    String sqlString = sql.toString();
    sqlHolder.label = sqlString;
    // Parse the result later if necessary.
    QueryResult queryResult = session.queryRecords(sqlString, (deletedRowsMode == 1) );
    resultNode.setQueryResult(queryResult);
  }

  // endregion
  //region ResultSetData interface

  @Override
  public int getRowCount()
  {
    return columns.length;
  }

  @Override
  public int getFieldCount()
  {
    return 0;
  }

  @Override
  public int getIndexCount()
  {
    return 0;
  }

  @Override
  public LobStream getStream(int index) throws PhoenixException
  {
    return null;
  }

  @Override
  public ColumnReference getColumnReader(int index) throws PhoenixException
  {
    return null;
  }

  @Override
  public MetaColumn getColumnInfo(int i)
  {
    return columns[i];
  }

  @Override
  public MetaObject getProperties()
  {
    return query.getTable().getKind();
  }

  @Override
  public Object getValue(int columnIndex) throws PhoenixException
  {
    return resultNode.getValue(columnIndex);
  }

  @Override
  public boolean isValid() throws PhoenixException
  {
    if (exhausted)
      return false;

    // See if we have a row available in the current query results
    boolean hasRows = resultNode.isValid();
    if (hasRows)
      return hasRows;

    // Loop until more rows are found or no more keys
    while (offset < keys.length)
    {
      // Batches that return no rows are skipped until one yields rows or the keys run out.
      fetchNextBatch();
      hasRows = resultNode.isValid();
      if (hasRows)
        break;
    }

    // We have no more rows to fetch
    if (!hasRows)
      exhausted = true;
    return hasRows;
  }

  @Override
  public boolean isEmpty2()
  {
    return (resultNode == null) ? true : resultNode.isEmpty2();
  }

  @Override
  public void reset2() throws PhoenixException
  {
    // Marks the cursor exhausted, so isValid returns false from now on.
    exhausted = true;
    if (resultNode != null)
      resultNode.reset2();
  }


  @Override
  public Object getObjectTyped(int columnOffset, ColumnData targetType) throws PhoenixException
  {
    // Typed access is not supported
    return null;
  }

  @Override
  public boolean hasMore() throws PhoenixException
  {
    return false;
  }

  @Override
  public long getPosition() throws PhoenixException
  {
    return 0;
  }
}
